// Stand-in for SpinKit's SpriteContainer: a sprite made of child sprites set evenly around a ring (a circle spinner of dots).
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class SpriteContainer extends Sprite implements Drawable.Callback {

    private final Sprite[] sprites;

    /** Child i sits at i / count of the way round, clockwise from the top. */
    public SpriteContainer(Sprite... sprites) {
        this.sprites = sprites;
        for (Sprite sprite : sprites) {
            sprite.setCallback(this);
        }
    }

    public int getChildCount() {
        return sprites.length;
    }

    public Sprite getChildAt(int index) {
        return sprites[index];
    }

    /** Sets the colour of the container and of every child. */
    @Override
    public void setColor(int color) {
        super.setColor(color);
        for (Sprite sprite : sprites) {
            sprite.setColor(color);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        for (Sprite sprite : sprites) {
            sprite.setAlpha(alpha);
        }
    }

    /** The children carry the animation; the container has none of its own. */
    @Override
    public ValueAnimator onCreateAnimation() {
        return null;
    }

    @Override
    public void start() {
        for (Sprite sprite : sprites) {
            sprite.start();
        }
    }

    @Override
    public void stop() {
        for (Sprite sprite : sprites) {
            sprite.stop();
        }
    }

    @Override
    public boolean isRunning() {
        for (Sprite sprite : sprites) {
            if (sprite.isRunning())
                return true;
        }
        return false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int size = Math.min(bounds.width(), bounds.height());
        // each child is a square of a sixth of the ring's diameter, centred on the ring
        int childSize = size / 6;
        float radius = (size - childSize) / 2f;
        for (int i = 0; i < sprites.length; i++) {
            double angle = 2 * Math.PI * i / sprites.length;
            int x = Math.round(bounds.exactCenterX() + (float) (radius * Math.sin(angle)) - childSize / 2f);
            int y = Math.round(bounds.exactCenterY() - (float) (radius * Math.cos(angle)) - childSize / 2f);
            sprites[i].setBounds(x, y, x + childSize, y + childSize);
        }
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        for (Sprite sprite : sprites) {
            sprite.draw(canvas);
        }
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
