/*
 * Shows a translucent gray overlay with a solid black strip along one vertical edge, so a column's
 * pending width is visible while dragging. The strip is a child view laid out in coordinates local
 * to the overlay, on the side chosen by Mode.
 */
package mdw.tablefix.adapter.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class ResizeRuler extends ViewGroup {
    /**
     * Eight density-independent pixels converted once to device pixels from the system display
     * metrics; at density 2.0 this is 16 px.
     */
    private static final int borderWidth = (int) (8 * Resources.getSystem().getDisplayMetrics().density);
    private Mode mode = Mode.Left;
    View border = null;

    public ResizeRuler(Context context, Mode mode) {
        super(context);
        this.mode = mode;

        setBackgroundColor(Color.GRAY);
        setAlpha(0.2f);
        border = new View(context);
        border.setBackgroundColor(Color.BLACK);
        addView(border);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounds are recomputed only when size or position changed; otherwise the strip keeps its
        // last bounds.
        if (!changed) return;
        switch (mode) {
            case Left:
                border.layout(0, 0, borderWidth, b - t);
                break;
            case Right:
                // Local x runs from width minus borderWidth to width, e.g. a 200 px overlay with a
                // 16 px border puts the strip at 184..200.
                border.layout(r - l - borderWidth, 0, r - l, b - t);
                break;
        }
    }

    enum Mode {
        Left,
        Right
    }
}
