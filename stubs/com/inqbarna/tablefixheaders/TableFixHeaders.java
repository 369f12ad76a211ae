/*
 * Lays out and scrolls table cells using running totals of the adapter's widths and heights. After
 * the observer flags a data change, the next measure, layout or makeVisibleRow runs ensureSizes,
 * which recycles every cell and rebuilds columnLefts and rowTops. Dragging, flinging, pinching and
 * makeVisibleRow change the scroll offsets or column sizes, clamp offsetX and offsetY, and call
 * layoutCells, which recycles cells that have left the screen and places the rest.
 * getChildDrawingOrder sorts children by layer, and drawChild clips the body cells, so the header,
 * footer and fixed column stay on top.
 */
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the (modified) tablefixheaders library's TableFixHeaders: a table whose header row
 * (-1) and footer row (-2) stay at the top and bottom and whose first column (-1) stays at the
 * left, while the body scrolls both ways by drag and fling. Only the cells on screen exist; a cell
 * that leaves the screen is kept by its view type (the tag R.id.tag_type_view) and handed back to
 * the adapter as convertView. A pinch over a column asks the adapter to scale its width. Views
 * added from outside (such as a resize ruler) are left where they were laid out and drawn on top.
 */
public class TableFixHeaders extends ViewGroup {
    private static final int FIXED = -1;
    private static final int FOOTER = -2;

    private static class Item {
        final int row;
        final int column;
        final View view;

        Item(int row, int column, View view) {
            this.row = row;
            this.column = column;
            this.view = view;
        }
    }

    private BaseTableAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // taken at the next layout, so a cell may change the data from its own touch handler
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };
    private boolean dataChanged = true;

    private final Map<Long, Item> items = new HashMap<>();
    private final Map<View, Item> itemsByView = new HashMap<>();
    private final Map<Integer, Deque<View>> recycled = new HashMap<>();
    private int[] drawingOrder = null;

    // left edges of the body columns and top edges of the body rows, each with the total at the end
    private int[] columnLefts = {0};
    private int[] rowTops = {0};
    private int fixedWidth;
    private int headerHeight;
    private int footerHeight;
    private int offsetX;
    private int offsetY;

    private boolean columnResize = false;

    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private final OverScroller scroller;
    private final ScaleGestureDetector scaleDetector;
    private VelocityTracker velocityTracker;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean dragging;
    private MotionEvent trackedEvent;
    private int scaleColumn = FIXED;
    private int scaleWidth;
    private float scale;

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaleColumn = columnAt(detector.getFocusX());
                if (adapter == null || scaleColumn < 0)
                    return false;
                scaleWidth = adapter.getWidth(scaleColumn);
                scale = 1f;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale *= detector.getScaleFactor();
                if (adapter.onScaleColumnWidth(scaleColumn, scale, scaleWidth)) {
                    computeSizes();
                    clampOffsets();
                    layoutCells();
                    invalidate();
                }
                return true;
            }
        });
        setChildrenDrawingOrderEnabled(true);
    }

    public BaseTableAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseTableAdapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        for (Item item : new ArrayList<>(items.values()))
            recycle(item);
        // the view types of another adapter mean other views
        recycled.clear();
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        offsetX = 0;
        offsetY = 0;
        scroller.forceFinished(true);
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    /**
     * While a column is being resized the table neither scrolls nor takes the touch from its
     * cells.
     */
    public void setColumnResize(boolean columnResize) {
        this.columnResize = columnResize;
        if (columnResize) {
            dragging = false;
            scroller.forceFinished(true);
        }
    }

    /**
     * Scrolls so that the row (kept within the rows there are) is the first under the header.
     */
    public void makeVisibleRow(int row) {
        if (adapter == null)
            return;
        ensureSizes();
        int rows = rowTops.length - 1;
        if (rows == 0)
            return;
        row = Math.max(0, Math.min(row, rows - 1));
        scroller.forceFinished(true);
        offsetY = rowTops[row];
        clampOffsets();
        layoutCells();
        invalidate();
    }

    //region sizes and layout

    private void ensureSizes() {
        if (!dataChanged)
            return;
        for (Item item : new ArrayList<>(items.values()))
            recycle(item);
        computeSizes();
        dataChanged = false;
    }

    private void computeSizes() {
        int rows = adapter == null ? 0 : adapter.getRowCount();
        int columns = adapter == null ? 0 : adapter.getColumnCount();
        columnLefts = new int[columns + 1];
        for (int c = 0; c < columns; c++)
            columnLefts[c + 1] = columnLefts[c] + adapter.getWidth(c);
        rowTops = new int[rows + 1];
        for (int r = 0; r < rows; r++)
            rowTops[r + 1] = rowTops[r] + adapter.getHeight(r);
        fixedWidth = adapter == null ? 0 : adapter.getWidth(FIXED);
        headerHeight = adapter == null ? 0 : adapter.getHeight(FIXED);
        footerHeight = adapter == null ? 0 : adapter.getHeight(FOOTER);
    }

    private void clampOffsets() {
        int maxX = Math.max(0, columnLefts[columnLefts.length - 1] - (getWidth() - fixedWidth));
        int maxY = Math.max(0, rowTops[rowTops.length - 1] - (getHeight() - headerHeight - footerHeight));
        offsetX = Math.max(0, Math.min(offsetX, maxX));
        offsetY = Math.max(0, Math.min(offsetY, maxY));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureSizes();
        setMeasuredDimension(
                size(widthMeasureSpec, fixedWidth + columnLefts[columnLefts.length - 1]),
                size(heightMeasureSpec, headerHeight + rowTops[rowTops.length - 1] + footerHeight));
    }

    private static int size(int measureSpec, int content) {
        int size = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(size, content);
            default:
                return content;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureSizes();
        clampOffsets();
        layoutCells();
        // views added from outside keep the place they were given
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!itemsByView.containsKey(child)) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
                child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
        }
    }

    /**
     * The first index whose span (from edges[i] to edges[i + 1]) reaches past position.
     */
    private static int indexAt(int[] edges, int position) {
        int i = Arrays.binarySearch(edges, position);
        if (i < 0)
            i = -i - 2;
        // zero-sized spans share an edge: take the last of them
        while (i + 1 < edges.length - 1 && edges[i + 1] <= position)
            i++;
        return Math.max(0, i);
    }

    /**
     * The body column under x (in this view), or -1 for the fixed column or none.
     */
    private int columnAt(float x) {
        int columns = columnLefts.length - 1;
        if (x < fixedWidth || columns == 0)
            return FIXED;
        int position = (int) x - fixedWidth + offsetX;
        return position >= columnLefts[columns] ? FIXED : indexAt(columnLefts, position);
    }

    /**
     * Puts every cell on screen in its place, taking new ones from the adapter and recycling those
     * that left.
     */
    private void layoutCells() {
        if (adapter == null || getWidth() == 0 || getHeight() == 0)
            return;
        int width = getWidth();
        int height = getHeight();
        int rowCount = rowTops.length - 1;
        int columnCount = columnLefts.length - 1;

        ArrayList<Integer> rows = new ArrayList<>();
        if (headerHeight > 0)
            rows.add(FIXED);
        if (footerHeight > 0)
            rows.add(FOOTER);
        int bodyHeight = height - headerHeight - footerHeight;
        if (rowCount > 0 && bodyHeight > 0)
            for (int r = indexAt(rowTops, offsetY); r < rowCount && rowTops[r] < offsetY + bodyHeight; r++)
                rows.add(r);

        ArrayList<Integer> columns = new ArrayList<>();
        if (fixedWidth > 0)
            columns.add(FIXED);
        int bodyWidth = width - fixedWidth;
        if (columnCount > 0 && bodyWidth > 0)
            for (int c = indexAt(columnLefts, offsetX); c < columnCount && columnLefts[c] < offsetX + bodyWidth; c++)
                columns.add(c);

        Set<Long> visible = new HashSet<>();
        for (int row : rows)
            for (int column : columns)
                visible.add(key(row, column));
        for (Item item : new ArrayList<>(items.values()))
            if (!visible.contains(key(item.row, item.column)))
                recycle(item);

        for (int row : rows) {
            int top = row == FIXED ? 0 : row == FOOTER ? height - footerHeight : headerHeight + rowTops[row] - offsetY;
            int bottom = row == FIXED ? headerHeight : row == FOOTER ? height : top + rowTops[row + 1] - rowTops[row];
            for (int column : columns) {
                int left = column == FIXED ? 0 : fixedWidth + columnLefts[column] - offsetX;
                int right = column == FIXED ? fixedWidth : left + columnLefts[column + 1] - columnLefts[column];
                placeCell(row, column, left, top, right, bottom);
            }
        }
    }

    private static long key(int row, int column) {
        return ((long) row << 32) | (column & 0xffffffffL);
    }

    private void placeCell(int row, int column, int left, int top, int right, int bottom) {
        Item item = items.get(key(row, column));
        boolean created = item == null;
        if (created) {
            int type = adapter.getItemViewType(row, column);
            Deque<View> pool = recycled.get(type);
            View view = adapter.getView(row, column, type, pool == null ? null : pool.poll(), this);
            view.setTag(R.id.tag_type_view, type);
            LayoutParams params = view.getLayoutParams();
            addViewInLayout(view, -1, params == null ? generateDefaultLayoutParams() : params, true);
            item = new Item(row, column, view);
            items.put(key(row, column), item);
            itemsByView.put(view, item);
        }
        View view = item.view;
        if (created || view.isLayoutRequested() || view.getMeasuredWidth() != right - left || view.getMeasuredHeight() != bottom - top)
            view.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        view.layout(left, top, right, bottom);
    }

    private void recycle(Item item) {
        items.remove(key(item.row, item.column));
        itemsByView.remove(item.view);
        removeViewInLayout(item.view);
        Object type = item.view.getTag(R.id.tag_type_view);
        if (type instanceof Integer) {
            Deque<View> pool = recycled.get(type);
            if (pool == null)
                recycled.put((Integer) type, pool = new ArrayDeque<>());
            pool.push(item.view);
        }
    }

    //endregion

    //region drawing: body under the fixed column, both under the header and footer rows

    private int layer(View child) {
        Item item = itemsByView.get(child);
        if (item == null)
            return 4;
        boolean fixedRow = item.row < 0;
        boolean fixedColumn = item.column == FIXED;
        return fixedRow && fixedColumn ? 3 : fixedRow ? 2 : fixedColumn ? 1 : 0;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        drawingOrder = null;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        drawingOrder = null;
    }

    /**
     * Also the order in which children get touches (the last drawn first).
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        if (drawingOrder == null || drawingOrder.length != childCount) {
            Integer[] order = new Integer[childCount];
            for (int i = 0; i < childCount; i++)
                order[i] = i;
            Arrays.sort(order, (a, b) -> Integer.compare(layer(getChildAt(a)), layer(getChildAt(b))));
            drawingOrder = new int[childCount];
            for (int i = 0; i < childCount; i++)
                drawingOrder[i] = order[i];
        }
        return drawingOrder[drawingPosition];
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        Item item = itemsByView.get(child);
        if (item == null || (item.row < 0 && item.column == FIXED))
            return super.drawChild(canvas, child, drawingTime);
        canvas.save();
        if (item.row < 0)
            canvas.clipRect(fixedWidth, 0, getWidth(), getHeight());
        else
            canvas.clipRect(item.column == FIXED ? 0 : fixedWidth, headerHeight,
                    getWidth(), getHeight() - footerHeight);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return result;
    }

    //endregion

    //region scrolling

    private void scrollByOffset(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
        clampOffsets();
        layoutCells();
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offsetX = scroller.getCurrX();
            offsetY = scroller.getCurrY();
            clampOffsets();
            layoutCells();
            postInvalidateOnAnimation();
        }
    }

    /**
     * Feeds the pinch detector and the velocity tracker once with each event, whether it comes
     * through onInterceptTouchEvent, onTouchEvent or both.
     */
    private void track(MotionEvent event) {
        if (trackedEvent != null && trackedEvent.getEventTime() == event.getEventTime()
                && trackedEvent.getActionMasked() == event.getActionMasked()
                && trackedEvent.getX() == event.getX() && trackedEvent.getY() == event.getY())
            return;
        if (trackedEvent != null)
            trackedEvent.recycle();
        trackedEvent = MotionEvent.obtain(event);
        scaleDetector.onTouchEvent(event);
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (columnResize)
            return false;
        track(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                return dragging;
            case MotionEvent.ACTION_POINTER_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTracking();
                return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (columnResize)
            return false;
        track(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                scroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_POINTER_UP: {
                // the drag goes on from where the remaining finger is
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                }
                if (!dragging && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop))
                    dragging = true;
                if (dragging) {
                    scrollByOffset((int) (lastX - event.getX()), (int) (lastY - event.getY()));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int vx = (int) velocityTracker.getXVelocity();
                    int vy = (int) velocityTracker.getYVelocity();
                    if (Math.abs(vx) > minimumVelocity || Math.abs(vy) > minimumVelocity) {
                        int maxX = Math.max(0, columnLefts[columnLefts.length - 1] - (getWidth() - fixedWidth));
                        int maxY = Math.max(0, rowTops[rowTops.length - 1] - (getHeight() - headerHeight - footerHeight));
                        scroller.fling(offsetX, offsetY, -vx, -vy, 0, maxX, 0, maxY);
                        postInvalidateOnAnimation();
                    }
                }
                endTracking();
                break;
            case MotionEvent.ACTION_CANCEL:
                endTracking();
                break;
        }
        return true;
    }

    private void endTracking() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    //endregion

    //region state: the scroll position and the adapter's own state

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putInt("offsetX", offsetX);
        state.putInt("offsetY", offsetY);
        if (adapter != null)
            adapter.onSaveInstanceState(state);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        offsetX = bundle.getInt("offsetX");
        offsetY = bundle.getInt("offsetY");
        if (adapter != null)
            adapter.onRestoreInstanceState(bundle);
        requestLayout();
    }

    //endregion
}
