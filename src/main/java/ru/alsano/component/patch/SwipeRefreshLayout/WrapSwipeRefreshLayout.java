package ru.alsano.component.patch.SwipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

// Takes the height of its content when the parent does not fix it (wrap_content in a dialog);
// a plain SwipeRefreshLayout fills all the space it is offered
public class WrapSwipeRefreshLayout extends SwipeRefreshLayout {
    /** The refresh circle, added by the constructor; it moves to the end when it is shown. */
    private final View circle;

    public WrapSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public WrapSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle = getChildAt(0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && getChildCount() > 1) {
            View content = getChildAt(0) == circle ? getChildAt(1) : getChildAt(0);
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int heightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
            content.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
