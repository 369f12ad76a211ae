/*
 * Turns a drag on a small handle inside a table cell into a new column width. On press it switches
 * the enclosing TableFixHeaders into column-resize mode and adds a ResizeRuler over the cell; each
 * move stretches the ruler from its fixed edge; on release or cancel it writes the ruler's width
 * into the cell's Field, refreshes the adapter, then removes the ruler and leaves resize mode. The
 * table and the cell are both found by walking up the parent chain, so the handle must sit inside
 * a Cell inside a TableFixHeaders.
 */
package mdw.tablefix.adapter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import mdw.tablefix.R;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.view.cells.Cell;

public class ResizeRulerButton extends View {
    /**
     * Left keeps the ruler's right side fixed and moves its left side; Right keeps the left side
     * fixed and moves the right side.
     */
    ResizeRuler.Mode mode = ResizeRuler.Mode.Left;
    ResizeRuler ruller = null;
    /**
     * startPos, startWidth and minWidth are captured on ACTION_DOWN and read by moveRuler for the
     * rest of the gesture.
     */
    float startPos = 0;
    int startWidth = 0;
    int minWidth = 0;
    public ResizeRulerButton(Context context) {
        super(context);
        init(context, null);
    }

    public ResizeRulerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ResizeRulerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.resizeRuller);
            // The modeToRight attribute set to true selects Right; absent or false selects Left.
            if (a.getBoolean(R.styleable.resizeRuller_modeToRight, false)) {
                mode = ResizeRuler.Mode.Right;
            } else {
                mode = ResizeRuler.Mode.Left;
            }
            a.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                setResizeModeColumn(true);
                startPos = event.getX();
                showRuler();
            } break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // resizeColumn must run before hideRuler, because hideRuler clears the ruler
                // reference that resizeColumn reads the new width from.
                resizeColumn();
                hideRuler();
                setResizeModeColumn(false);
            } break;
            case MotionEvent.ACTION_MOVE: {
                moveRuler((int) event.getX());
            } break;
        }
        // Returning true for every event keeps this view as the receiver of the MOVE and UP events
        // of the gesture.
        return true;
    }
    private void showRuler() {
        TableFixHeaders table = getTable();
        if (table == null) return;
        ruller = new ResizeRuler(getContext(), mode);
        Cell cellData = getCell();
        // The drag cannot go below the larger of Field.FIELD_WIDTH_MIN and the field's header
        // width; without a field only FIELD_WIDTH_MIN applies.
        minWidth = Math.max(Field.FIELD_WIDTH_MIN, cellData.field == null ? 0 : cellData.field.getWidthHeader());
        startWidth = cellData.getWidth();
        ruller.setTag(com.inqbarna.tablefixheaders.R.id.tag_type_view, Integer.valueOf(-1));
        // Spans the cell horizontally and reaches down to the table's full height; it is laid out
        // before addView so it has bounds at once.
        ruller.layout(cellData.getLeft(), cellData.getTop(), cellData.getLeft() + cellData.getWidth(), table.getHeight());
        table.addView(ruller);
    }

    private void moveRuler(float curX) {
        if (ruller == null) return;
        switch (mode) {
            case Left: {
                // Dragging left widens: startWidth 100, startPos 50, curX 20 gives max(minWidth,
                // 130) = 130, so the left edge moves to right minus 130. curX is relative to the
                // handle, which itself stays put during the drag.
                ruller.layout((int) (ruller.getRight() - Math.max(minWidth, startWidth + (startPos - curX))), ruller.getTop(), ruller.getRight(), ruller.getBottom());
            } break;
            case Right: {
                // Dragging right widens: startWidth 100, startPos 50, curX 80 gives 100 - (50 -
                // 80) = 130, so the right edge moves to left plus 130.
                ruller.layout(ruller.getLeft(), ruller.getTop(), (int) (ruller.getLeft() + Math.max(minWidth, startWidth - (startPos - curX))), ruller.getBottom());
            } break;
        }
    }

    private void hideRuler() {
        if (ruller == null) return;
        TableFixHeaders table = getTable();
        if (table == null) return;
        table.removeView(ruller);
        ruller = null;
    }

    private TableFixHeaders getTable() {
        ViewParent v = getParent();
        while (v != null && !(v instanceof TableFixHeaders)) {
            v = v.getParent();
        }
        return (TableFixHeaders) v;
    }

    private void resizeColumn() {
        // A tap without movement leaves the width unchanged and skips the full adapter refresh.
        if (ruller == null || startWidth == ruller.getWidth()) return;
        Cell cellData = getCell();
        TableFixHeaders table = getTable();
        if (table == null || cellData == null || cellData.field == null || ruller == null) return;
        JSONDataAdapter adapter = (JSONDataAdapter) table.getAdapter();
        cellData.field.setWidth(ruller.getWidth());
        // Rebinds the whole table so every cell of the column picks up the new field width.
        adapter.notifyDataSetChanged();
    }

    private void setResizeModeColumn(boolean mode) {
        TableFixHeaders table = getTable();
        if (table == null) return;
        table.setColumnResize(mode);
    }

    private Cell getCell() {
        ViewParent v = getParent();
        while (v != null && !(v instanceof Cell)) {
            v = v.getParent();
        }
        return (Cell) v;
    }
}
