/*
 * A TextView that shrinks its text to fit its box. Setting a size records it as the starting size,
 * new text or a new box size marks a re-fit as pending, and onLayout then steps the size down in 2
 * px steps until the text fits or reaches the floor. Text still too tall at the floor is cut and
 * given "...".
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
	private boolean needsLayout = false;
	private float defaultTextSize;
	private float savedTextSize = 0;
	/**
	 * Floor in pixels for shrinking, matching the px unit used in onLayout.
	 */
	private float minTextSize = 20;
	private float lineSpacingMultiplier = 1.0f;
	private float lineSpacingExtra = 0.0f;
	private Marker resizeListener;
	private boolean ellipsize = true;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.defaultTextSize = this.getTextSize();
	}

	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		this.needsLayout = true;
		// New text restarts from the recorded size, so text that shrank before can grow again.
		if (this.defaultTextSize > 0) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.defaultTextSize);
			this.savedTextSize = this.defaultTextSize;
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw || h != oldh) {
			this.needsLayout = true;
		}
	}

	public void setTextSize(float size) {
		super.setTextSize(size);
		// Records the resulting pixel size as the size every fit starts from.
		this.defaultTextSize = this.getTextSize();
	}

	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		this.defaultTextSize = this.getTextSize();
	}

	public void setLineSpacing(float extra, float multiplier) {
		super.setLineSpacing(extra, multiplier);
		this.lineSpacingMultiplier = multiplier;
		// Kept because measuring and ellipsizing build their own layouts and need the same
		// spacing.
		this.lineSpacingExtra = extra;
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed || this.needsLayout) {
			int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
			int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
			CharSequence text = this.getText();
			// No text, no room or no starting size leaves the current size as it is.
			if (text == null || text.length() == 0 || heightLimit <= 0 || widthLimit <= 0 || this.defaultTextSize == 0) {
				super.onLayout(changed, left, top, right, bottom);
				return;
			}
			// measure
			TextPaint paint = this.getPaint();
			float targetTextSize = paint.getTextSize();
			if (this.savedTextSize > 0) {
				targetTextSize = Math.min(this.defaultTextSize, this.savedTextSize);
			} else {
				targetTextSize = this.defaultTextSize;
			}
			int textHeight = measureHeight(text, paint, widthLimit, targetTextSize);
			while (textHeight > heightLimit && targetTextSize > this.minTextSize) {
				// Shrinks in 2 px steps but never below the floor: from 30 with a fit at 24 it
				// tries 28, 26, 24, and from 21 it goes straight to 20.
				targetTextSize = Math.max(targetTextSize - 2, minTextSize);
				textHeight = measureHeight(text, paint, widthLimit, targetTextSize);
			}
			// Cutting happens only when the floor was reached and the text is still taller than
			// the box.
			if (this.ellipsize && targetTextSize == this.minTextSize && textHeight > heightLimit) {
				// Ellipsize
				TextPaint workingPaint = new TextPaint(paint);
				StaticLayout layout = new StaticLayout(text, workingPaint, widthLimit, Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, false);
				if (layout.getLineCount() > 0) {
					// The line before the one at the box's bottom edge is the last full line
					// shown; a negative index means not even one fits, so the text is cleared.
					int lastLine = layout.getLineForVertical(heightLimit) - 1;
					if (lastLine >= 0) {
						int start = layout.getLineStart(lastLine);
						int end = layout.getLineEnd(lastLine);
						float lineWidth = layout.getLineWidth(lastLine);
						float ellipseWidth = paint.measureText("...");
						// Drops one character from that line's end at a time until the line plus
						// "..." fits the width.
						while (widthLimit < lineWidth + ellipseWidth) {
							lineWidth = paint.measureText(text.subSequence(start, --end + 1).toString());
						}
						setText(text.subSequence(0, end) + "...");
					} else {
						setText("");
					}
				}

			}
			// This skips the override above, so defaultTextSize stays the size to start from.
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
			// Reapplies the stored spacing on the view.
			setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier);
			if (resizeListener != null) {
				Marker listener = resizeListener;
			}
			needsLayout = false;
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	private int measureHeight(CharSequence text, TextPaint paint, int widthLimit, float textSize) {
		TextPaint paintCopy = new TextPaint(paint);
		paintCopy.setTextSize(textSize);
		// Measures on a copy of the paint, so trying sizes leaves the view's paint untouched.
		return new StaticLayout(text, paintCopy, widthLimit, Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, true).getHeight();
	}

}
