/*
 * A CoordinatorLayout behavior for the scrolling view under an AppBarLayout that adds a bottom
 * margin while the app bar sits at the top. Each time the app bar changes, onDependentViewChanged
 * lets the standard behavior reposition the child, then sets or clears the margin.
 */
package ru.alsano.component.patch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class ScrollingViewBottomFixedBehavior extends AppBarLayout.ScrollingViewBehavior {
    public ScrollingViewBottomFixedBehavior(){
    }
    public ScrollingViewBottomFixedBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        super.onDependentViewChanged(parent, child, dependency);
        int top;
        top = dependency.getTop();

        int getmTotalScrollRange = ((AppBarLayout)dependency).getTotalScrollRange();
        // Example: with a total scroll range of 200 px and the bar at top 0, the child gets a 200
        // px bottom margin, and once the bar moves the margin goes back to 0.
        if (top == 0) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            lp.bottomMargin = getmTotalScrollRange;
            child.setLayoutParams(lp);
            return true;
        } else {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            // Layout params are touched only when the margin is not already 0, so repeated scroll
            // callbacks do not request layout again.
            if(lp.bottomMargin!=0) {
                lp.bottomMargin = 0;
                child.setLayoutParams(lp);
                return true;
            }
        }
        return false;
    }
}
