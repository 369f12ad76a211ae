/*
 * Shows five adapter rows as children of a vertical LinearLayout, rebuilt around currentItem
 * whenever it changes. Finger moves feed scrollItems with pixel deltas. A fast release starts an
 * OverScroller fling, and computeScroll turns it into more scrollItems calls each frame. Every
 * stop calls snap, which brings the offset back to zero. scrollOffset is applied to all rows as a
 * translation, so a move within half an item creates no views.
 */
package mdw.wheel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import mdw.wheel.adapters.Config;
import mdw.wheel.adapters.WheelViewAdapter;

/**
 * A vertical wheel of items: the current item sits in the middle band, with two items shown above
 * and below it. Dragging or flinging turns the wheel, which stops with an item in the band.
 */
public class WheelView extends LinearLayout {
    /**
     * VISIBLE_ITEMS / 2 = 2 rows sit on each side, so the middle row is child 2.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Config config;
    private final Paint selectorPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final OverScroller scroller;
    /**
     * Obtained on the first touch event and recycled at up or cancel.
     */
    private VelocityTracker velocityTracker;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * How far the items are drawn below their places, less than one item either way.
     */
    private float scrollOffset = 0;
    private float lastTouchY;
    /**
     * Scroller Y of the previous frame. It is reset to 0 for each fling, and frame differences
     * become scroll deltas.
     */
    private int lastScrollerY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Without this, LinearLayout skips onDraw when it has no background, and the band would
        // not be painted.
        setWillNotDraw(false);
        config = new Config(context);
        scroller = new OverScroller(context);
        selectorPaint.setColor(config.getSelectorColor());
        // The alpha is a 0..1 fraction scaled to 0..255; for example, 0.5 gives 128.
        selectorPaint.setAlpha(Math.round(config.getSelectorAlpha() * 255));
        linePaint.setColor(config.gethLineColor());
        linePaint.setStrokeWidth(config.gethLineWidth());
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        viewAdapter.setConfig(config);
        // Clamps the current item to the new adapter. For an empty adapter, min gives -1 and max
        // then gives 0.
        currentItem = Math.max(0, Math.min(currentItem, viewAdapter.getItemsCount() - 1));
        scrollOffset = 0;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the adapter's items is moved to the nearest end.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            // With no items the index is only stored (not below 0); setViewAdapter clamps it
            // later.
            currentItem = Math.max(0, index);
            return;
        }
        currentItem = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        // Stops a running fling, so it does not carry the wheel away from the chosen item.
        scroller.forceFinished(true);
        scrollOffset = 0;
        rebuildItems();
    }

    /**
     * Places before the first item and after the last hold an invisible copy of the first item,
     * so every row has the same height.
     */
    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) return;
        int count = viewAdapter.getItemsCount();
        // Runs from currentItem-2 to currentItem+2. For currentItem 0 that is -2..2, and the first
        // two places become invisible placeholders.
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            View item;
            if (i >= 0 && i < count) {
                item = viewAdapter.getItem(i, null, this);
                // Only the middle row gets the selector colour, and only when it is a TextView.
                if (i == currentItem && item instanceof TextView)
                    ((TextView) item).setTextColor(config.getSelectorTextColor());
            } else {
                item = viewAdapter.getItem(0, null, this);
                item.setVisibility(INVISIBLE);
            }
            // A rebuild during a scroll keeps the new rows at the current offset.
            item.setTranslationY(scrollOffset);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Is 0 before layout, so scrollItems does nothing until the rows have been measured.
     */
    private int itemHeight() {
        return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    }

    /**
     * Moves the items by dy pixels, changing the current item each time they pass half an item. At
     * either end the wheel stops half an item out. Returns false when it could not move on.
     */
    private boolean scrollItems(float dy) {
        int height = itemHeight();
        if (height == 0 || viewAdapter == null) return false;
        int count = viewAdapter.getItemsCount();
        int oldItem = currentItem;
        scrollOffset += dy;
        boolean moved = true;
        // With height 100, offset 0 and dy 130 (finger moving down), the offset becomes 130. That
        // is above 50, so currentItem drops by one and the offset becomes 30.
        while (scrollOffset > height / 2f && currentItem > 0) {
            currentItem--;
            scrollOffset -= height;
        }
        while (scrollOffset < -height / 2f && currentItem < count - 1) {
            currentItem++;
            scrollOffset += height;
        }
        // Only reached at an end. At item 0, an offset of 80 is clamped to 50 and false is
        // returned, which ends a fling in computeScroll.
        if (scrollOffset > height / 2f || scrollOffset < -height / 2f) {
            scrollOffset = Math.max(-height / 2f, Math.min(height / 2f, scrollOffset));
            moved = false;
        }
        if (oldItem != currentItem) {
            rebuildItems();
        } else {
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(scrollOffset);
        }
        return moved;
    }

    /**
     * Drops the leftover offset at once, without animation; the current item stays.
     */
    private void snap() {
        scrollOffset = 0;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepts every event while enabled, so the rows never receive touches themselves.
        return isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                // Keeps a scrolling parent from taking over the gesture.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollItems(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 gives the velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Flings only on ACTION_UP when the speed exceeds one item height per second. With
                // height 100, a velocity of 80 just snaps; a cancel always snaps.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > itemHeight()) {
                    lastScrollerY = 0;
                    // Starts at y 0 with near-unbounded limits; friction or scrollItems at an end
                    // stops the fling.
                    scroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                    // Asks for the next frame, which runs computeScroll.
                    postInvalidateOnAnimation();
                } else {
                    snap();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) return;
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Only frame deltas are used, so the scroller's absolute position does not matter.
            boolean moved = scrollItems(y - lastScrollerY);
            lastScrollerY = y;
            if (moved && !scroller.isFinished()) {
                postInvalidateOnAnimation();
                return;
            }
        }
        // Reached when the scroller has finished or the wheel hit an end.
        scroller.forceFinished(true);
        snap();
    }

    /**
     * The band behind the current item, drawn under the items.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The middle child is null only when there are no rows, that is, when the adapter is empty
        // or missing.
        View center = getChildAt(VISIBLE_ITEMS / 2);
        if (center == null) return;
        canvas.drawRect(0, center.getTop(), getWidth(), center.getBottom(), selectorPaint);
    }

    /**
     * The lines above and below the band, drawn over the items.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View center = getChildAt(VISIBLE_ITEMS / 2);
        // A transparent line colour skips drawing the lines altogether.
        if (center == null || linePaint.getColor() == Color.TRANSPARENT) return;
        canvas.drawLine(0, center.getTop(), getWidth(), center.getTop(), linePaint);
        canvas.drawLine(0, center.getBottom(), getWidth(), center.getBottom(), linePaint);
    }
}
