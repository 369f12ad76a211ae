/*
 * Subclasses SwipeRefreshLayout so horizontal drags are left to its children instead of starting a
 * refresh.
 */
package ru.alsano.component.patch.SwipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

// Does not intercept touch moves that go sideways by more than the touch slop
public class SwipeRefreshLayoutPatch extends SwipeRefreshLayout {
    /**
     * The platform touch slop in pixels, scaled for screen density.
     */
    private final int mTouchSlop;
    private float mPrevX;

    public SwipeRefreshLayoutPatch(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeRefreshLayoutPatch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down X is the reference for every later move in the same gesture.
                mPrevX = MotionEvent.obtain(ev).getX();
                break;

            case MotionEvent.ACTION_MOVE:
                final float eventX = ev.getX();
                float xDiff = Math.abs(eventX - mPrevX);
                // For example, with a slop of 24 px, a down at x=100 and a move to x=130 differ by
                // 30, so the layout does not intercept and the child keeps the gesture. Moves
                // within the slop fall through to the normal refresh handling.
                if (xDiff > mTouchSlop) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
