/*
 * Paints a header cell black whose binding shows only the sort arrow and never the field title.
 * getWidth sizes it from the drawable held by the view found as the text view, not from any text.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageView;

import mdw.tablefix.R;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

public class HeaderCellDoc extends Cell {

    /**
     * The sort arrow view, looked up by init; setSortableRes needs init to have run first.
     */
    protected AppCompatImageView imageViewSort;

    public HeaderCellDoc(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public int getResourceId() {
        return R.layout.cell_header_doc;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        text = findViewById(android.R.id.text1);
		imageViewSort = (AppCompatImageView) findViewById(R.id.iv_order);
    }

    @Override
    public void bindCell(JSONDataAdapter.AdapterMode mode, Field field, Row row, int rowIndex, int columnIndex) {
	    // Only the sort image is bound here; mode, row and indexes are ignored.
	    setSortableRes(field);
    }

    /**
     * Asc and Desc set an arrow drawable, and every other sort value clears the image.
     */
    private void setSortableRes(Field field) {
        switch (field.getSortable()) {
            case Asc:
				imageViewSort.setImageResource(R.drawable.ic_sort_asc);
                break;
            case Desc:
				imageViewSort.setImageResource(R.drawable.ic_sort_desc);
                break;
            default:
				imageViewSort.setImageBitmap(null);
        }
    }

	/**
	 * Reports a full-size width equal to the drawable's intrinsic width, with the view's left and
	 * right padding stored as separate fields. The value, height and width arguments are not used.
	 */
	@Override
	public Size getWidth(String value, int height, int width) {
		Size size = new Size();
		size.isFullSize = true;
		size.width = ((AppCompatImageView) text).getDrawable().getIntrinsicWidth();
		size.paddingLeft = text.getPaddingLeft();
		size.paddingRight = text.getPaddingRight();
		return size;
	}


}
