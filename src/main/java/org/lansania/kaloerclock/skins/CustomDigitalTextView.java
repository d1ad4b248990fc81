/*
 * Draws one line of text, "12:34" by default, centred horizontally in a green, anti-aliased
 * digital font loaded from the app's assets. The setters change the text or the shared TextPaint.
 * The text, size and typeface setters also request a new layout and draw, because the view's size
 * follows its text.
 */
package org.lansania.kaloerclock.skins;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import org.lansania.kaloerclock.StyleableAttributes;

public class CustomDigitalTextView extends View {
    TextPaint paint;
    String text;

    public CustomDigitalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaint(context, attrs);
    }

    public CustomDigitalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaint(context, attrs);
    }

    public CustomDigitalTextView(Context context) {
        super(context);
        this.initPaint(context, null);
    }

    private void initPaint(final Context context, final AttributeSet attrs) {
        this.paint = new TextPaint();

        final Typeface clockFont = Typeface.createFromAsset(this.getContext()
                .getAssets(), "fonts/digital-7 (mono).ttf");

        this.text = "12:34";
        // 100 applies when the view is built in code. From XML, the size comes from the first
        // styled attribute, or is 200 when that attribute is absent.
        float textSize = 100;

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    StyleableAttributes.textSizeAttrIds);
            textSize = a.getDimension(0, 200);
            a.recycle();
        }

        this.paint.setTextSize(textSize);
        this.paint.setTypeface(clockFont);
        this.paint.setColor(Color.GREEN);
        this.paint.setAntiAlias(true);
        this.paint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setTypeface(Typeface tf) {
        this.paint.setTypeface(tf);
        this.invalidate();
        this.requestLayout();
    }

    public final void setText(String t) {
        this.text = t;
        this.invalidate();
        this.requestLayout();
    }

    public final void setTextSize(float textSize) {
        this.paint.setTextSize(textSize);
        this.invalidate();
        this.requestLayout();
    }

    public final float getTextSize() {
        return this.paint.getTextSize();
    }

    /**
     * The colour and shadow setters don't invalidate, so their change only shows on the next
     * redraw.
     */
    public final void setColor(int color) {
        this.paint.setColor(color);
    }

    public final void setShadowLayer(float radius, int color) {
        // Zero x and y offsets give a glow centred on the glyphs rather than a dropped shadow.
        this.paint.setShadowLayer(radius, 0, 0, color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. The view is exactly as wide as the text and as tall as
        // the text size, e.g. 100 px tall for a size of 100.
        final int desiredWidth = (int) this.paint.measureText(this.text);
        final int desiredHeight = (int) this.paint.getTextSize();

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int xPos = this.getWidth() / 2;
        // Centre alignment puts the text at the view's middle. A baseline at minus the ascent
        // places the top of the tallest glyphs at y 0.
        final float yPos = -this.paint.ascent();

        canvas.drawText(this.text, xPos, yPos, this.paint);
    }
}
