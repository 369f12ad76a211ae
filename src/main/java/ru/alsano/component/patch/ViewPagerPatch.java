/*
 * A ViewPager whose swipe paging can be turned off by a flag or by an OnCanScrolling callback.
 * onInterceptTouchEvent asks checkCanScrolling on each event. When paging is disallowed it does
 * not intercept, leaving touches to the child views.
 */
package ru.alsano.component.patch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerPatch extends ViewPager {
    public interface OnCanScrolling{
        boolean onCanScrolling();
    }

    private OnCanScrolling onCanScrolling;

    public OnCanScrolling getOnCanScrolling() {
        return onCanScrolling;
    }

    public void setOnCanScrolling(OnCanScrolling onCanScrolling) {
        this.onCanScrolling = onCanScrolling;
    }

    public ViewPagerPatch(Context context) {
        super(context);
    }

    public ViewPagerPatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean canScrolling = true;

    public boolean isCanScrolling() {
        return canScrolling;
    }

    public boolean checkCanScrolling() {
        // Both must allow paging. With canScrolling true and no callback, paging is on; a callback
        // returning false turns it off whatever the flag says.
        return canScrolling && (onCanScrolling == null || onCanScrolling.onCanScrolling());
    }

    public void setCanScrolling(boolean canScrolling) {
        this.canScrolling = canScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (checkCanScrolling())
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }
}
