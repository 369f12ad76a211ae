// Stand-in for SpinKit's CircleSprite: a filled dot that grows and shrinks (scale 0 -> 1 -> 0) once a second and a fifth.
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class CircleSprite extends Sprite {

    private static final long DURATION = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleSprite() {
        setScale(0f);
    }

    /**
     * The sprite animates itself here, while SpinKit's CircleSprite returns null and leaves
     * animation to the sprites built on it.
     */
    @Override
    public ValueAnimator onCreateAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f, 0f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setScale((Float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        Rect bounds = getBounds();
        int color = getColor();
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * getAlpha() / 255);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }
}
