/*
 * Converts a cell template's four offset strings into pixel sizes and applies them as spacing
 * around each child of a RecyclerView. The static addDivider builds the decoration from the view's
 * context, attaches it only when valid() accepts it, and returns it or null. getItemOffsets reads
 * the stored orientation to choose which sides get the regular offsets, and gives the first and
 * last adapter positions the start offset instead.
 */
package ru.alsano.ui.fragment.adapter.xml;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.DimensionConverter;

public class ItemDecoration extends RecyclerView.ItemDecoration {
    private final CellTemplate.Orientation orientation;
    /**
     * Pixel sizes are resolved once in the constructor and never change; if all four are zero,
     * valid() returns false.
     */
    private final int itemOffsetHor;
    private final int itemOffsetVert;
    private final int itemOffsetHorStart;
    private final int itemOffsetVertStart;

    public static ItemDecoration addDivider(RecyclerView mRecyclerView, CellTemplate template) {
        // An Unknown orientation is rejected before construction, because getItemOffsets sets no
        // offsets for it.
        if (mRecyclerView != null && template != null && template.orientation != CellTemplate.Orientation.Unknown) {
            ItemDecoration itemDecoration = new ItemDecoration(mRecyclerView.getContext(), template);
            // A decoration whose offsets are all zero is not attached, and the caller gets null
            // just as for missing inputs.
            if (!itemDecoration.valid()) {
                return null;
            }
            mRecyclerView.addItemDecoration(itemDecoration);
            return itemDecoration;
        }
        return null;
    }

    public ItemDecoration(Context context, CellTemplate cellTemplate) {
        orientation = cellTemplate.orientation;
        itemOffsetHor = DimensionConverter.stringToDimensionPixelSize(cellTemplate.itemOffsetHor, context);
        itemOffsetVert = DimensionConverter.stringToDimensionPixelSize(cellTemplate.itemOffsetVert, context);
        itemOffsetHorStart = DimensionConverter.stringToDimensionPixelSize(cellTemplate.itemOffsetHorStart, context);
        itemOffsetVertStart = DimensionConverter.stringToDimensionPixelSize(cellTemplate.itemOffsetVertStart, context);
    }

    public boolean valid() {
        return orientation != CellTemplate.Orientation.Unknown && (itemOffsetHor != 0 || itemOffsetVert != 0
                || itemOffsetHorStart != 0 || itemOffsetVertStart != 0);
    }

    /**
     * With no adapter the count is 0, so the last-position test compares the position against -1.
     */
    private int getCount(RecyclerView.Adapter<?> adapter) {
        return (adapter == null) ? 0 : adapter.getItemCount();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == CellTemplate.Orientation.Horizontal) {
            outRect.top = itemOffsetVert;
            outRect.bottom = itemOffsetVert;
            outRect.right = itemOffsetHor;
            // The first item gets the start offset on its left, and the last item's right offset
            // replaces itemOffsetHor with the same start offset. For example, with hor 8px and
            // start 16px, three items get right offsets of 8, 8 and 16.
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.left = itemOffsetHorStart;
            if (parent.getChildAdapterPosition(view) == (getCount(parent.getAdapter()) - 1))
                outRect.right = itemOffsetHorStart;
        } else if (orientation == CellTemplate.Orientation.Vertical) {
            outRect.left = itemOffsetHor;
            outRect.right = itemOffsetHor;
            outRect.bottom = itemOffsetVert;
            // The vertical case mirrors the horizontal one: the start offset goes on the first
            // item's top and replaces the last item's bottom offset.
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.top = itemOffsetVertStart;
            if (parent.getChildAdapterPosition(view) == (getCount(parent.getAdapter()) - 1))
                outRect.bottom = itemOffsetVertStart;
        }
    }
}
