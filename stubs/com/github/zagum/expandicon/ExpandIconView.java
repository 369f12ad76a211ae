// Stand-in for ExpandIconView: a view drawing a chevron that turns from down (fraction 0) to up (fraction 1).
package com.github.zagum.expandicon;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ExpandIconView extends View {

    private static final long ANIMATION_DURATION = 150;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float fraction = 0f;
    private ValueAnimator animator;

    public ExpandIconView(Context context) {
        this(context, null);
    }

    public ExpandIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the theme's textColorPrimary sets the colour here and attrs goes unread, unlike the
        // library, which reads its own attributes such as colour and duration.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        paint.setColor(a.getColor(0, 0xFF000000));
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** fraction from 0 (arrow down) to 1 (arrow up); animate moves there in a short animation. */
    public void setFraction(float fraction, boolean animate) {
        // Nothing checks the range here, while the library's setFraction throws
        // IllegalArgumentException for a fraction below 0 or above 1.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (animate) {
            animator = ValueAnimator.ofFloat(this.fraction, fraction);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    updateFraction((Float) animation.getAnimatedValue());
                }
            });
            animator.start();
        } else {
            updateFraction(fraction);
        }
    }

    private void updateFraction(float fraction) {
        this.fraction = fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0)
            return;
        float centerX = getPaddingLeft() + width / 2;
        float centerY = getPaddingTop() + height / 2;
        float half = size * 0.35f;
        // the arms' ends go from above the tip (down arrow) to below it (up arrow)
        float armY = half / 2 * (1 - 2 * fraction);
        paint.setStrokeWidth(size / 10);
        path.reset();
        path.moveTo(centerX - half, centerY - armY);
        path.lineTo(centerX, centerY + armY);
        path.lineTo(centerX + half, centerY - armY);
        canvas.drawPath(path, paint);
    }
}
