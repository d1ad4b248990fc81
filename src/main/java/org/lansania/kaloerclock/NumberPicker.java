/*
 * A counter widget: an integer edited through a text field, with minus and plus buttons, all
 * inflated from a layout and wired up in init. Typing into the field copies each parsable number
 * into value. Leaving the field rewrites its text through setValue. Each button click first steps
 * value by minusStep or plusStep, clamps it and rewrites the text, and only then calls the
 * optional external listener. getValue parses the current text and does not read the stored field.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class NumberPicker extends LinearLayout {
	/**
	 * A maxValue of -1 turns off the upper clamp in increment.
	 */
	int maxValue = 100;
	int minValue = 0;
	private int minusStep = 1;
	private int plusStep = 1;
	View.OnClickListener minusListener = null;
	View.OnClickListener plusListener = null;
	int value = 0; 
	
	private EditText editText;
	private Button minusButton;
	private Button plusButton;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.numberpicker, 0, 0);
		
		this.maxValue = ta.getInt(R.styleable.numberpicker_max, 100);
		this.minValue = ta.getInt(R.styleable.numberpicker_min, 0);
		this.minusStep = ta.getInt(R.styleable.numberpicker_minusstep, 1);
		this.plusStep = ta.getInt(R.styleable.numberpicker_plusstep, 1);
		this.value = ta.getInt(R.styleable.numberpicker_setvalue, 0);
		ta.recycle();
		init();
	}

	public NumberPicker(Context context) {
		super(context);
		
		this.maxValue = 100;
		this.minValue = 0;
		this.minusStep = 1;
		this.plusStep = 1;
		this.value = 0;
		
		init();
	}
	
	private void init() {
		// The layout must be inflated before the findViewById lookups below, or they find nothing.
		inflate(getContext(), R.layout.number_picker, this);
		
		editText = (EditText) findViewById(R.id.numberPicker_editText);
		
		editText.setText(Integer.toString(this.value));
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable text) {
				// Empty or unparsable text keeps the previous value; for example, with value 5,
				// clearing the field leaves 5, while typing "12" stores 12.
				int value = NumberPicker.this.value;
				
				if (!editText.getText().toString().equals(""))
					value = parseText(value);
				
				// Only store the value; setting the text here would retrigger this watcher
				NumberPicker.this.value = value;
			}
		});
		
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					// On focus loss, empty text falls back to minValue rather than the last value,
					// and setValue rewrites the field, so with the default minimum an empty field
					// becomes "0".
					int value = minValue;
					if (!editText.getText().toString().equals(""))
						value = parseText(value);
					setValue(value);
				}
			}
		});
		
		minusButton = (Button) findViewById(R.id.numberPicker_minus);
		minusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The step runs before the external listener, so the listener reads the updated
				// number through getValue.
				decrement();
				
				if (minusListener != null)
					minusListener.onClick(v);
			}
		});
		
		plusButton = (Button) findViewById(R.id.numberPicker_plus);
		plusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				increment();
				if (plusListener != null)
					plusListener.onClick(v);
			}
		});
	}
	
	public final void decrement() {
		int newValue = this.value;

		newValue -= this.minusStep;
		
		// Example: with minValue 0, value 1 and minusStep 3, newValue is -2, so value becomes 0.
		if (newValue < minValue)
			this.value = this.minValue;
		else
			this.value = newValue;
		
		// setText fires the text watcher, which parses the same number back into value.
		this.editText.setText(Integer.toString(this.value));
	}
	
	public final void increment() {
		value += this.plusStep;
		
		// Example: with maxValue 100, value 99 and plusStep 5, value first becomes 104 and is then
		// clamped to 100; with -1 it stays 104.
		if (this.maxValue != -1)
			if (value > this.maxValue)
				this.value = this.maxValue;
		
		this.editText.setText(Integer.toString(this.value));
	}
	
	public final void setMinusListener(View.OnClickListener listener) {
		this.minusListener = listener;
	}
	
	public final void setPlusListener(View.OnClickListener listener) {
		this.plusListener = listener;
	}

	public final void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	
	public final void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	
	public final int getValue() {
		// Empty or unparsable text yields 0, and the result is not clamped to minValue or
		// maxValue.
		int returnValue = 0;
		
		if (!editText.getText().toString().equals(""))
			returnValue = parseText(returnValue);
		
		return returnValue;
	}
	
	/**
	 * The typed number, or ifNoNumber for text that is too long for an int or a lone sign, which
	 * is taken as empty.
	 */
	private int parseText(int ifNoNumber) {
		try {
			return Integer.parseInt(editText.getText().toString());
		} catch (NumberFormatException e) {
			return ifNoNumber;
		}
	}
	
	/**
	 * No clamping happens here, so any int is shown as given.
	 */
	public final void setValue(int newValue) {
		this.value = newValue;
		this.editText.setText(Integer.toString(this.value));
	}
}
