/*
 * Adds a splitter-drag listener: startMove when a touch goes down between the first two children
 * while the splitter is movable, move on each drag step, stopMove on release or cancel; the base
 * class sees each touch first and its result is returned.
 */
package com.mobidevelop.spl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the split-pane-layout fork: the served widget
 * com.mobidevelop.spl.widget.SplitPaneLayout, which moves the splitter, plus a listener told when
 * a drag of the splitter starts, moves and stops.
 */
public class SplitPaneLayout extends com.mobidevelop.spl.widget.SplitPaneLayout {

    public enum SplitterMoveEvent {
        startMove,
        move,
        stopMove
    }

    public interface OnSplitterMoveListener {
        void onSplitterMove(SplitterMoveEvent event);
    }

    private OnSplitterMoveListener onSplitterMoveListener;
    private boolean moving = false;

    public SplitPaneLayout(Context context) {
        super(context);
    }

    public SplitPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplitPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSplitterMoveListener(OnSplitterMoveListener onSplitterMoveListener) {
        this.onSplitterMoveListener = onSplitterMoveListener;
    }

    /**
     * Whether the point is on the splitter: the gap between the two panes.
     */
    private boolean onSplitter(float x, float y) {
        if (getChildCount() < 2)
            return false;
        View first = getChildAt(0);
        View second = getChildAt(1);
        if (getOrientation() == ORIENTATION_HORIZONTAL)
            return x >= first.getRight() && x <= second.getLeft();
        return y >= first.getBottom() && y <= second.getTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (!isSplitterMovable())
            return result;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moving = onSplitter(event.getX(), event.getY());
                if (moving)
                    notifyMove(SplitterMoveEvent.startMove);
                break;
            case MotionEvent.ACTION_MOVE:
                if (moving)
                    notifyMove(SplitterMoveEvent.move);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moving) {
                    moving = false;
                    notifyMove(SplitterMoveEvent.stopMove);
                }
                break;
        }
        return result;
    }

    private void notifyMove(SplitterMoveEvent event) {
        if (onSplitterMoveListener != null)
            onSplitterMoveListener.onSplitterMove(event);
    }
}
