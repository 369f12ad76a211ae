/*
 * A Drawable built through Builder. buildRoundRect hands the builder's text colour, font size and
 * bold flag, together with the text, the resource and the fill colour, to the constructor. draw
 * fills the bounds with a rounded rectangle, stretches the overlay over the same bounds, then
 * centres the text. setAlpha and setColorFilter reach both paints but not the overlay.
 */
package ru.alsano.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ru.alsano.core.App;

/**
 * A rounded rectangle of one colour with a short text centred on it, such as a module logo. An
 * optional drawable resource is drawn over the rectangle, under the text.
 */
public class TextDrawable extends Drawable {
    private final String text;
    private final int color;
    private final float radius;
    private final int fontSize;
    private final Drawable overlay;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Rect textBounds = new Rect();

    /**
     * Builder values are read here once, so changing the builder later does not alter drawables
     * already built.
     */
    private TextDrawable(Builder builder, String text, int drawableRes, int color, int radius) {
        this.text = text == null ? "" : text;
        this.color = color;
        this.radius = radius;
        // A resource id of 0 means no overlay.
        overlay = drawableRes == 0 ? null : ContextCompat.getDrawable(App.getContext(), drawableRes);
        shapePaint.setColor(color);
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(builder.bold ? Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD) : Typeface.SANS_SERIF);
        fontSize = builder.fontSize;
        // The size is used as pixels; a non-positive size leaves the paint's default until draw
        // sets one.
        if (builder.fontSize > 0) textPaint.setTextSize(builder.fontSize);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect b = getBounds();
        rect.set(b);
        canvas.drawRoundRect(rect, radius, radius, shapePaint);
        if (overlay != null) {
            overlay.setBounds(b);
            overlay.draw(canvas);
        }
        // Without a font size the text takes half the height.
        if (fontSize <= 0 || textPaint.getTextSize() > b.height()) textPaint.setTextSize(b.height() / 2f);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Text bounds are measured from the baseline, so their centre is negative for letters
        // above it. Bounds from -20 to 0 have a centre of -10, which puts the baseline 10 px below
        // the drawable's centre.
        canvas.drawText(text, b.exactCenterX(), b.exactCenterY() - textBounds.exactCenterY(), textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int textColor = 0xFFFFFFFF;
        /**
         * -1 means no size was set.
         */
        private int fontSize = -1;
        private boolean bold = false;

        private Builder() {
        }

        /**
         * beginConfig and endConfig return the builder unchanged and only frame a chain of
         * settings.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder bold() {
            bold = true;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder fontSize(int size) {
            fontSize = size;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRoundRect(String text, int drawableRes, int color, int radius) {
            return new TextDrawable(this, text, drawableRes, color, radius);
        }
    }
}
