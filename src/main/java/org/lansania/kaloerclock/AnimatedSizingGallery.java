/*
 * A Gallery that turns every fling into a single one-item step instead of a velocity-driven
 * scroll, by replaying the fling as one D-pad key press.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * Registers itself as its own selection listener in every constructor.
 */
public class AnimatedSizingGallery extends Gallery implements AdapterView.OnItemSelectedListener {
	public AnimatedSizingGallery(Context context) {
		super(context);
		setOnItemSelectedListener(this);
	}

	public AnimatedSizingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(this);
	}
	public AnimatedSizingGallery(Context context, AttributeSet attrs, int defStyle ) {
	   super( context, attrs, defStyle );
	   setOnItemSelectedListener( this );
	}
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	// Translate the fling direction into a single
    	// D-pad step for the <code>onKeyDown</code> method.
    	boolean left = (e2.getX() > e1.getX());
    	// A finger moving right maps to DPAD_LEFT, the previous item, and a leftward fling to
    	// DPAD_RIGHT.
    	int keyCode =  left ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
    	onKeyDown(keyCode, null);
    	// Returning true without calling the superclass stops the normal momentum scroll.
    	return true;
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
