/*
 * Paints a header cell black and shows the field's title over the field's head line count, plus an
 * arrow image for its sort direction. bindCell relies on the text and image views that init looks
 * up from the cell_header layout.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import mdw.tablefix.R;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

public class HeaderCell extends Cell {

    protected ImageView imageViewSort;

    public HeaderCell(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public int getResourceId() {
        return R.layout.cell_header;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        text = findViewById(android.R.id.text1);
		imageViewSort = (ImageView) findViewById(R.id.iv_order);
    }

    @Override
    public void bindCell(JSONDataAdapter.AdapterMode mode, Field field, Row row, int rowIndex, int columnIndex) {
	    ((TextView)text).setText(field.getTitle());
		((TextView)text).setLines(field.getRowCountHead());
	    setSortableRes(field);
    }

    /**
     * Asc and Desc each pick an arrow drawable. Any other sort value clears the image, so a header
     * that is no longer sorted loses its arrow.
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
}
