/*
 * Base view for one table cell. It inflates a subclass layout into itself, keeps the Field, Row
 * and position last passed to bind, and forwards clicks to cell-level listeners. OnClickHandler
 * watches the raw touches and blocks click and long-click dispatch once the finger moves past the
 * touch slop, so scrolling the table does not fire them. getWidth measures text to size a column,
 * either as one line or as the narrowest wrap that fits the lines available at a given height.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mdw.tablefix.R;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

public abstract class Cell extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    public Field field = null;
    public Row rowData = null;
    /**
     * Integer.MIN_VALUE until bind; DataCell treats a negative column as a fixed column.
     */
    public int row = Integer.MIN_VALUE;
    public int column = Integer.MIN_VALUE;
    protected View viewRoot;
    protected Cell.OnClickListener onClickListener = null;
    protected Cell.OnLongClickListener onLongClickListener = null;
    protected OnClickActionListener onClickActionListener = null;
    /**
     * Assigned by subclasses after super.init; text measurement works only when it is a TextView.
     */
    protected View text;
    private JSONDataAdapter.AdapterMode adapterMode;
    protected OnClickHandler clickHandler;

    public static class Size{
        public int width = -1;
        public int rowCount = 1;
        public int paddingLeft=0;
        public int paddingRight=0;
        public boolean isFullSize = false;
    }

    /**
     * One-glyph sample that getWidth(int) measures so the result keeps the number of lines that
     * fit the height.
     */
    private final String calcChar = "Щ";

    public abstract int getResourceId();

    public interface OnClickListener {
        boolean onClick(Cell cell, Row row);
    }

    public interface OnLongClickListener {
        boolean onLongClick(Cell cell, Row row);
    }

    public interface OnClickActionListener {
        boolean onClick(Cell cell, Row row, String caption);
    }

    public interface OnLongClickActionListener {
        boolean onLongClick(Cell cell, Row row, String caption);
    }


    public Cell(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * Only stores the listener; the View-level click listener is already this cell, set in init,
     * and onClick forwards to it.
     */
    public void setOnClickListener(Cell.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

    }

    public void setOnLongClickListener(Cell.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        if (onLongClickListener != null) {
            // The View-level long-click listener is registered only while a cell listener exists.
            super.setOnLongClickListener(this);
        } else {
            super.setOnLongClickListener(null);
        }

    }

    public void setOnClickActionListener(OnClickActionListener onClickActionListener) {
        this.onClickActionListener = onClickActionListener;
    }

    public void init(Context context) {
        // Runs from the constructor, so getResourceId executes before subclass fields are
        // initialised; with attachToRoot true the returned root is this cell.
        viewRoot = LayoutInflater.from(context).inflate(getResourceId(), this, true);
        setForeground(getSelectedItemDrawable());
        // The handler adds a touch listener that only observes and returns false, so normal touch
        // handling still runs.
        clickHandler = new OnClickHandler(this);

        setOnClickListener(this);
    }

    public Drawable getSelectedItemDrawable() {
        // The theme's selectableItemBackground, set as foreground so pressed feedback draws over
        // the cell content.
        int[] attrs = new int[]{R.attr.selectableItemBackground};
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs);
        Drawable backDrawable = typedArray.getDrawable(0);
        typedArray.recycle();
        return backDrawable;
    }

    public void bind(JSONDataAdapter.AdapterMode adapterMode, Field field, Row rowData, int row, int column) {
        this.adapterMode = adapterMode;
        this.field = field;
        this.rowData = rowData;
        this.row = row;
        this.column = column;
        bindCell(adapterMode, field, rowData, row, column);
    }

    abstract public void bindCell(JSONDataAdapter.AdapterMode adapterMode, Field field, Row rowData, int row, int column);

    @Override
    public void onClick(View v) {
        // canClick is false once the touch has moved past the slop, so drags do not reach the
        // listener.
        if (clickHandler.canClick) {
            if (onClickListener != null) onClickListener.onClick(this, rowData);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (clickHandler.canClick) {
            return onLongClickListener != null && onLongClickListener.onLongClick(this, rowData);
        }
        return false;
    }

    public int calcHeight() {
        if (text instanceof TextView) {
            TextPaint p = ((TextView) text).getPaint();
            Paint.FontMetrics fm = p.getFontMetrics();
            // Twice the line height, rounded up: top -20, bottom 5, leading 0 gives 50.
            return (int) Math.ceil(2 *(fm.bottom - fm.top + fm.leading));
        } else {
            return 0;
        }
    }


    public Size getWidth(int canvasWidth) {
       // The argument is used as the available height, with 0 as the minimum width.
       return getWidth(calcChar, canvasWidth, 0);
    }

    public Size getWidth(String text, int height, int width) {
        Size size = new Size();
        if (TextUtils.isEmpty(text)) {
            return size;
        }
        if (this.text instanceof TextView) {
            TextView textView = (TextView) this.text;
            TextPaint p = textView.getPaint();
            if (p == null) return size;
            Paint.FontMetrics fm = p.getFontMetrics();
            // Lines that fit the height, at least 1: height 80 with a 25 px line gives 3.
            size.rowCount = (int) Math.max(1, height / (fm.bottom - fm.top + fm.leading)) ;
            text = text.trim();
            // Splits on single spaces only; other whitespace stays inside words.
            String[] words = text.split("[ ]");
            // Wraps only when there are more words than lines and more than one line is available;
            // otherwise the text is measured as one line.
            if (words.length > size.rowCount && size.rowCount > 1) {
                size.width = width;
                for (String str : words) {
                    // Starts at the widest word plus one pixel, so no word has to break inside
                    // itself.
                    size.width = Math.max(size.width, (int) p.measureText(str) + 1);
                }
                int dx = (int) p.measureText("Ш");
                // widen until the text fits into the available number of lines
                DynamicLayout dl = new DynamicLayout(text, p, size.width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                // Widens by one glyph width until the layout fits the lines; it ends once the text
                // fits, at worst on a single line.
                while (dl.getLineCount() > size.rowCount) {
                    size.width +=dx;
                    dl = new DynamicLayout(text, p, size.width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                }
                size.rowCount = Math.max(1, dl.getLineCount());

            } else {
                size.width = (int) p.measureText(text) + 1;
                // For the sample glyph the computed line count is kept so callers learn the lines
                // available; any other single-line text reports 1.
                if (!calcChar.equals(text)) {
                    size.rowCount =1;
                }
            }
            size.paddingLeft = textView.getPaddingLeft();
            size.paddingRight = textView.getPaddingRight();
        }

        return size;
    }

    public class OnClickHandler {
                View control;

        public OnClickHandler(View control) {
            this.control = control;
            control.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    onTouchEvent(event);
                    return false;
                }
            });
        }

        /**
         * Set to true on each ACTION_DOWN; once cleared it stays false until the next press.
         */
        protected boolean canClick = false;

        /**
         * Raw screen coordinates are used so the measured distance does not shift if the cell
         * moves under the finger.
         */
        private float startTouchX = Float.MAX_VALUE;
        private float startTouchY = Float.MAX_VALUE;

        public void onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    canClick = true;
                    startTouchX = event.getRawX();
                    startTouchY = event.getRawY();
                } break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    // a click stays possible only while the finger stays within the touch slop
                    ViewConfiguration vc = ViewConfiguration.get(getContext());
                    canClick = canClick &&
                            Math.abs(startTouchX - event.getRawX()) < vc.getScaledTouchSlop() &&
                            Math.abs(startTouchY - event.getRawY()) < vc.getScaledTouchSlop();
                    break;
            }
        }
    }
}
