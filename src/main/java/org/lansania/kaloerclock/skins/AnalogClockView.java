/*
 * Draws an analog clock face from drawables: a dial stretched over the whole view, then second,
 * hour and minute hands, each rotated about the view's center. onMeasure keeps the view square at
 * the smaller offered size. The setters only store an angle, and onDraw reads the stored angles
 * each time the view is drawn.
 */
package org.lansania.kaloerclock.skins;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class AnalogClockView extends View {
    /**
     * Angles are in degrees, passed to Canvas.rotate, where positive values turn clockwise.
     */
    private float hourAngle = 0.0f;
    private float minuteAngle = 0.0f;
    private float secondAngle = 0.0f;
    /**
     * The second hand is drawn only while this is true.
     */
    private boolean showSecondHand = false;
    private Drawable dialDrawable;
    private Drawable hourHandDrawable;
    private Drawable minuteHandDrawable;
    private Drawable secondHandDrawable;
    /**
     * Center and scale are recomputed at the start of every onDraw and are only read within it.
     */
    private int centerX;
    private int centerY;
    private int drawableScale;

    public AnalogClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditMode();
    }

    public AnalogClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEditMode();
    }

    /**
     * Without a parent limit the size falls back to 500 px; EXACTLY and AT_MOST both take the
     * offered size as is, so AT_MOST 800 gives 800.
     */
    private static int resolveSize(int measureSpec) {
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.UNSPECIFIED) {
            return 500;
        } else {
            return specSize;
        }
    }

    /**
     * Gives the layout preview some hand positions and shows the second hand there.
     */
    private void initEditMode() {
        if (isInEditMode()) {
            hourAngle = 150.0f;
            minuteAngle = 240.0f;
            secondAngle = 40.0f;
            showSecondHand = true;
        }
    }

    public final void setHourAngle(final float angle) {
        hourAngle = angle;
    }

    public final void setMinuteAngle(final float angle) {
        minuteAngle = angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer division, so a 501 px view has its center at 250.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // Integer ratio of the dial's intrinsic width to the view width, at least 1, used to shrink
        // every hand. For example, a 1000 px dial in a 500 px view gives 2, a 300 px dial 1.
        drawableScale = Math.max(1, dialDrawable.getIntrinsicWidth() / getMeasuredWidth());

        dialDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        dialDrawable.draw(canvas);

        // The layout preview alone draws fixed angles; on a device the setters' angles stay.
        if (isInEditMode()) {
            hourAngle = 10.0f;
            minuteAngle = 110.0f;
            secondAngle = 242.0f;
            showSecondHand = true;
        }

        if (showSecondHand) {
            // Each save/restore pair undoes that hand's rotation, so the next hand starts from an
            // unrotated canvas instead of adding onto it.
            canvas.save();
            canvas.rotate(secondAngle, centerX, centerY);
            // The bounds are a box centered on the view center, with each half size divided by the
            // scale. A 40×600 hand with scale 2 gives halves of 10 and 150, so the box is 20×300.
            secondHandDrawable.setBounds(
                    centerX - (secondHandDrawable.getIntrinsicWidth() / 2) / drawableScale,
                    centerY - (secondHandDrawable.getIntrinsicHeight() / 2) / drawableScale,
                    centerX + (secondHandDrawable.getIntrinsicWidth() / 2) / drawableScale,
                    centerY + (secondHandDrawable.getIntrinsicHeight() / 2) / drawableScale);
            secondHandDrawable.draw(canvas);
            canvas.restore();
        }

        // The draw order is second, hour, then minute, so the minute hand paints over the other
        // two.
        canvas.save();
        canvas.rotate(hourAngle, centerX, centerY);
        hourHandDrawable.setBounds(
                centerX - (hourHandDrawable.getIntrinsicWidth() / 2) / drawableScale,
                centerY - (hourHandDrawable.getIntrinsicHeight() / 2) / drawableScale,
                centerX + (hourHandDrawable.getIntrinsicWidth() / 2) / drawableScale,
                centerY + (hourHandDrawable.getIntrinsicHeight() / 2) / drawableScale);
        hourHandDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        canvas.rotate(minuteAngle, centerX, centerY);
        minuteHandDrawable.setBounds(
                centerX - (minuteHandDrawable.getIntrinsicWidth() / 2) / drawableScale,
                centerY - (minuteHandDrawable.getIntrinsicHeight() / 2) / drawableScale,
                centerX + (minuteHandDrawable.getIntrinsicWidth() / 2) / drawableScale,
                centerY + (minuteHandDrawable.getIntrinsicHeight() / 2) / drawableScale);
        minuteHandDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an exact width of 600 and an unspecified height give min(600, 500) = 500,
        // so the view is 500×500.
        final int size = Math.min(
                resolveSize(widthMeasureSpec),
                resolveSize(heightMeasureSpec));

        setMeasuredDimension(size, size);
    }
}
