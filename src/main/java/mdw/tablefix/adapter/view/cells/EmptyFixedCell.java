/*
 * Blank cell. init skips the base initialisation, the resource id is -1, and bindCell ignores
 * every argument, so nothing is ever drawn or updated.
 */
package mdw.tablefix.adapter.view.cells;

import android.content.Context;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

public class EmptyFixedCell extends Cell {
    public EmptyFixedCell(Context context) {
        super(context);
    }

    @Override
    public int getResourceId() {
        return -1;
    }

    /**
     * Does not call super.init, so no layout is inflated and no views are looked up.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void bindCell(JSONDataAdapter.AdapterMode mode, Field field, Row row, int position, int groupIndex) {

    }
}
