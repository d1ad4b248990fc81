/*
 * An integer preference edited in a dialog that holds a NumberPicker and stored as a decimal
 * string. onSetInitialValue loads the starting value. onCreateDialogView and onBindDialogView
 * build the picker and give it the bounds and the current value. Each minus or plus click copies
 * the picker's number back into value. A positive close reads the picker again, raises the number
 * to minValue if it is lower, notifies the change listener and persists it.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class NumberPickerPreference extends DialogPreference implements View.OnClickListener {
	private int defaultValue = 100;
	private int minValue = 1;
	/**
	 * -1 is passed on to the picker, where it means there is no upper limit for the plus button.
	 */
	private int maxValue = -1;
	private NumberPicker picker;
	private int value = 0;
	
	private Context context;

	public NumberPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Get values from from the attributes
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.NumberPickerPreference);
		
		this.context = context;
		this.defaultValue = ta.getInteger(R.styleable.NumberPickerPreference_defaultValue, 100);
		this.maxValue = ta.getInteger(R.styleable.NumberPickerPreference_maxValue, -1);
		this.minValue = ta.getInteger(R.styleable.NumberPickerPreference_minValue, 1);
		
		setDialogTitle(getTitle().toString());
		this.value = this.defaultValue;
	}
	
	@Override
	protected View onCreateDialogView() {
		LinearLayout parent = new LinearLayout(context);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setPadding(6, 6, 6, 6);

		picker = new NumberPicker(context);
		picker.setMinusListener(this);
		picker.setPlusListener(this);
		picker.setMinimumWidth(200);
		picker.setMinValue(this.minValue);
		picker.setMaxValue(this.maxValue);
		picker.setValue(this.defaultValue);

		parent.addView(picker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		picker.setValue(this.value);
		
		return parent;
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			this.value = picker.getValue();
			
			// Example: with minValue 1, an empty field makes picker.getValue() return 0, which is
			// stored as 1.
			if (this.value < this.minValue)
				this.value = this.minValue;
			
		    callChangeListener(this.value);
		    // The number is saved as a String, which is why onSetInitialValue parses it with
		    // Integer.parseInt.
		    persistString(Integer.toString(this.value));
		    
			super.onDialogClosed(positiveResult);
		}
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		picker.setMaxValue(this.maxValue);
		picker.setMinValue(this.minValue);
		picker.setValue(this.value);
	}
	
	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		
		if (restore) {
			// With nothing persisted, the default's decimal string is parsed instead; when the
			// preference does not persist, value starts at 0.
			this.value = shouldPersist() ? Integer.parseInt(getPersistedString(Integer.toString(this.defaultValue))) : 0;
		}
		else {
			// The cast requires the supplied default to be an Integer.
			this.value = (Integer) defaultValue;
		}
	}
	
	public final void setValue(int value) {
		this.value = value;
	}
	
	public final int getValue() {
		return this.value;
	}

	@Override
	public void onClick(View v) {
		// Registered as both button listeners, so it runs after the picker has already stepped and
		// rewritten its text.
		this.value = picker.getValue();
	}
}
