// Stand-in for IndeterminateCheckBox: an AppCompatCheckBox with a third, indeterminate state (null).
package com.buildware.widget.indeterm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

public class IndeterminateCheckBox extends AppCompatCheckBox {

    public interface OnStateChangedListener {
        void onStateChanged(IndeterminateCheckBox checkBox, @Nullable Boolean state);
    }

    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean canIndeterminate = true;
    private boolean indeterminate = false;
    private OnStateChangedListener onStateChangedListener;

    public IndeterminateCheckBox(Context context) {
        super(context);
    }

    public IndeterminateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndeterminateCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanIndeterminate(boolean canIndeterminate) {
        this.canIndeterminate = canIndeterminate;
        if (!canIndeterminate && indeterminate)
            setState(false);
    }

    /** true or false, or null when indeterminate. */
    @Nullable
    public Boolean getState() {
        return indeterminate ? null : isChecked();
    }

    public void setState(@Nullable Boolean state) {
        Boolean old = getState();
        indeterminate = state == null;
        // setChecked reports the change itself when the checked flag moves
        super.setChecked(state != null && state);
        if (old == null ? state != null : !old.equals(state))
            notifyStateChanged();
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.onStateChangedListener = listener;
    }

    /** A click goes unchecked -> checked -> indeterminate (when allowed) -> unchecked. */
    @Override
    public void toggle() {
        if (indeterminate)
            setState(false);
        else if (isChecked())
            setState(canIndeterminate ? null : false);
        else
            setState(true);
    }

    @Override
    public void setChecked(boolean checked) {
        // a direct setChecked leaves the indeterminate state
        setState(checked);
    }

    private void notifyStateChanged() {
        if (onStateChangedListener != null)
            onStateChangedListener.onStateChanged(this, getState());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable button = CompoundButtonCompat.getButtonDrawable(this);
        if (indeterminate && button != null) {
            // a dash across the (unchecked) box marks the third state; super.onDraw placed the box
            Rect box = button.getBounds();
            dashPaint.setColor(getCurrentTextColor());
            dashPaint.setStrokeWidth(box.height() / 8f);
            canvas.drawLine(box.left + box.width() * 0.3f, box.exactCenterY(), box.left + box.width() * 0.7f, box.exactCenterY(), dashPaint);
        }
    }
}
