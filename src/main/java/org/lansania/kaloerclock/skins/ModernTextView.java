/*
 * Draws one line of text, "12:34" by default, centred in the Arvo font and filled with a vertical
 * colour gradient chosen by a numeric theme. initPaint sets the font, size and alignment. setTheme
 * builds the gradient from the paint's current ascent and stores a matching colour, which getColor
 * hands back. The text, size and typeface setters request a new layout and draw, and the view
 * sizes itself to its text.
 */
package org.lansania.kaloerclock.skins;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import org.lansania.kaloerclock.StyleableAttributes;

public class ModernTextView extends View {
    TextPaint paint;
    String text;
    /**
     * Null until setTheme runs, so before then the text is drawn in the paint's plain colour with
     * no gradient.
     */
    Shader shader;
    /**
     * The colour picked by the last setTheme call, or 0 before any call.
     */
    int color;

    public ModernTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaint(context, attrs);
    }

    public ModernTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaint(context, attrs);
    }

    public ModernTextView(Context context) {
        super(context);
        this.initPaint(context, null);
    }

    private void initPaint(final Context context, final AttributeSet attrs) {
        this.paint = new TextPaint();

        final Typeface clockFont = Typeface.createFromAsset(this.getContext()
                .getAssets(), "fonts/Arvo-Regular.ttf");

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
        this.paint.setShader(this.shader);
        // Dithering reduces banding in the gradient once setTheme installs one.
        this.paint.setDither(true);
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
     * Builds the gradient for the given theme: 1 is orange, 2 uses the aqua colours, 3 green, 4
     * grey, 5 purple, 6 red, and 0, 7, 8 or any other value blue. The gradient's height is the
     * ascent at the current text size, so a later setTextSize leaves it at the old height. This
     * method doesn't invalidate, so the new fill appears on the next redraw.
     */
    public final void setTheme(int theme) {
        final int blue_line = Color.rgb(26, 98, 219);
        final int blue_start = Color.rgb(84, 163, 238);
        final int blue_end = Color.rgb(54, 144, 240);
        final int blue_shadow = Color.rgb(112, 182, 242);

        final int green_line = Color.rgb(84, 170, 33);
        final int green_start = Color.rgb(159, 208, 132);
        final int green_end = Color.rgb(88, 176, 32);
        final int green_shadow = Color.rgb(119, 191, 27);

        final int red_line = Color.rgb(255, 88, 55);
        final int red_middle = Color.rgb(215, 41, 23);
        final int red_start = Color.rgb(241, 111, 92);
        final int red_end = Color.rgb(247, 42, 12);
        final int red_shadow = Color.rgb(236, 60, 44);

        final int grey_line = Color.rgb(246, 248, 249);
        final int grey_start = Color.rgb(229, 235, 238);
        final int grey_end = Color.rgb(215, 222, 227);
        final int grey_shadow = Color.rgb(242, 245, 247);

        final int purple_line = Color.rgb(141, 67, 208);
        final int purple_start = Color.rgb(195, 154, 232);
        final int purple_end = Color.rgb(149, 76, 214);
        final int purple_shadow = Color.rgb(171, 56, 211);

        final int aqua_line = Color.rgb(193, 65, 164);
        final int aqua_start = Color.rgb(193, 70, 161);
        final int aqua_end = Color.rgb(168, 0, 119);
        final int aqua_shadow = Color.rgb(219, 52, 164);

        switch (theme) {
            case 1: // orange
                final int orange_line = Color.rgb(255, 160, 60);
                final int orange_start = Color.rgb(255, 167, 61);
                final int orange_end = Color.rgb(255, 124, 0);
                final int orange_shadow = Color.rgb(255, 125, 0);
                // The gradient starts at the glyph tops with the shadow colour and ends at the
                // baseline with the line colour. CLAMP repeats the end colours beyond that span,
                // so descenders take the line colour.
                this.shader = new LinearGradient(0, 0, 0, -this.paint.ascent(), new int[] {
                        orange_shadow,
                        orange_start, orange_end, orange_line
                }, new float[] {
                        0f, 0.56f, 0.55f, 1f
                }, Shader.TileMode.CLAMP);
                this.paint.setShader(this.shader);
                this.color = orange_shadow;
                break;
            case 2: // magenta
                this.shader = new LinearGradient(0, 0, 0, -this.paint.ascent(), new int[] {
                        aqua_shadow,
                        aqua_start, aqua_end, aqua_line
                }, new float[] {
                        0f, 0.56f, 0.55f, 1f
                }, Shader.TileMode.CLAMP);
                this.paint.setShader(this.shader);
                this.color = aqua_shadow;
                break;
            case 3: // green
                this.shader = new LinearGradient(0, 0, 0, -this.paint.ascent(), new int[] {
                        green_shadow,
                        green_start, green_end, green_line
                }, new float[] {
                        0f, 0.56f, 0.55f, 1f
                }, Shader.TileMode.CLAMP);
                this.paint.setShader(this.shader);
                this.color = green_shadow;
                break;
            case 4: // gray
                this.shader = new LinearGradient(0, 0, 0, -this.paint.ascent(), new int[] {
                        grey_shadow,
                        grey_start, grey_end, grey_line
                }, new float[] {
                        0f, 0.56f, 0.55f, 1f
                }, Shader.TileMode.CLAMP);
                this.paint.setShader(this.shader);
                this.color = grey_shadow;
                break;
            case 5: // purple
                this.shader = new LinearGradient(0, 0, 0, -this.paint.ascent(), new int[] {
                        purple_shadow,
                        purple_start, purple_end, purple_line
                }, new float[] {
                        0f, 0.56f, 0.55f, 1f
                }, Shader.TileMode.CLAMP);
                this.paint.setShader(this.shader);
                this.color = purple_shadow;
                break;
            case 6: // red
                // Red adds a fifth stop, so its colour and position arrays both have five entries.
                // LinearGradient needs the two arrays to be the same length.
                this.shader = new LinearGradient(0, 0, 0, -this.paint.ascent(), new int[] {
                        red_shadow,
                        red_middle, red_start, red_end, red_line
                }, new float[] {
                        0f, 0.3f, 0.56f, 0.55f, 1f
                }, Shader.TileMode.CLAMP);
                this.paint.setShader(this.shader);
                this.color = red_shadow;
                break;
            case 7:
            case 8:
            case 0: // blue
            default:
                this.shader = new LinearGradient(0, 0, 0, -this.paint.ascent(), new int[] {
                        blue_shadow,
                        blue_start, blue_end, blue_line
                }, new float[] {
                        0f, 0.56f, 0.55f, 1f
                }, Shader.TileMode.CLAMP);
                this.paint.setShader(this.shader);
                // Blue hands getColor its line colour, while every other theme hands over its
                // shadow colour.
                this.color = blue_line;
                break;
        }
    }

    public final int getColor() {
        return this.color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. Width is the measured text width, and height is the
        // font's line spacing rather than the text size, so it covers both ascent and descent.
        final int desiredWidth = (int) this.paint.measureText(this.text);
        final int desiredHeight = (int) this.paint.getFontSpacing();

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int xPos = this.getWidth() / 2;
        // Centre alignment puts the text at the view's middle. A baseline at minus the ascent
        // aligns the glyph tops with y 0, where the gradient starts.
        final float yPos = -this.paint.ascent();

        canvas.drawText(this.text, xPos, yPos, this.paint);
    }
}
