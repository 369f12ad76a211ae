// Stand-in for SpinKit's Sprite: an animatable drawable with colour, scale and start delay, drawn by its subclass.
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class Sprite extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    private int color;
    private int alpha = 255;
    private float scale = 1f;
    private int animationDelay;
    private ValueAnimator animator;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidateSelf();
    }

    /** Delay in ms before the animation's first run. */
    public void setAnimationDelay(int animationDelay) {
        this.animationDelay = animationDelay;
    }

    /** The animator that drives this sprite's properties, or null for none. */
    public abstract ValueAnimator onCreateAnimation();

    /** Draws the sprite in its bounds at full size; scale is applied around the centre. */
    protected abstract void drawSelf(Canvas canvas);

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty())
            return;
        int count = canvas.save();
        // Only scale is applied here, about the centre, while SpinKit's Sprite also translates and
        // rotates the canvas by its own properties before drawSelf.
        canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY());
        drawSelf(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public void start() {
        if (animator == null) {
            animator = onCreateAnimation();
            if (animator == null)
                return;
            animator.addUpdateListener(this);
            animator.setStartDelay(animationDelay);
        }
        if (!animator.isStarted())
            animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
