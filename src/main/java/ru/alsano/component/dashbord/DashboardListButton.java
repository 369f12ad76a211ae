/*
 * Binds the item's record data into its template. For a non-empty data list it then binds each
 * row, using the list's row template, into the view named .LIST.; with no rows only the empty
 * message is shown.
 */
package ru.alsano.component.dashbord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.view.cells.Cell;

import org.json.JSONArray;

import ru.alsano.api.model.Dashboard;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.ui.fragment.adapter.xml.ViewHolderXmlDelegate;

public class DashboardListButton extends DashboardLayout {
    public static final String CONTROL_NAME_LIST = ".LIST.";

    public DashboardListButton(@NonNull Context context, @NonNull Dashboard.DashboardItem item, Cell.OnClickActionListener onClickActionListener) {
        super(context, item, onClickActionListener);
    }

    @Override
    protected void bind() {
        JSONArray dataList = item.getDataJson() == null ? null : item.getDataJson().getData();
        // A missing data object counts the same as an empty array.
        boolean isEmptyList = (dataList == null) || (dataList.length() == 0);

        ViewHolderXmlDelegate itemViewHolder = new ViewHolderXmlDelegate(root, item.getCellTemplate());
        // Both the header fields and their values come from the item's record data, not from the
        // list.
        itemViewHolder.bind(root, EditorsHelper.getFields(item.getRecData()), item.getRecData(), this);
        itemViewHolder.visibleField(FIELD_NAME_CONTENT, !isEmptyList);
        itemViewHolder.visibleField(FIELD_NAME_EMPTY_MESSAGE, isEmptyList);

        View listContainer = itemViewHolder.findViewByName(root, CONTROL_NAME_LIST);

        if (!isEmptyList) {
            // If no view has that name, or that view is not a ViewGroup, the rows are skipped but
            // the content stays visible.
            if (listContainer instanceof ViewGroup) {
                try {
                    JSONDataAdapter itemAdapter = new JSONDataAdapter(item.getDataJson().getData(), item.getDataJson());
                    // Every row is bound into the same container view
                    for (int i = 0; i < itemAdapter.getData().size(); i++) {
                        new ViewHolderXmlDelegate(listContainer, item.getDataJson().onCellTemplate())
                                .bind(listContainer, itemAdapter.getFields(), itemAdapter.getData().get(i).getData(), this);
                    }
                } catch (Exception e) {
                    // A failure while building the adapter or binding any row hides the whole
                    // item, including rows already bound.
                    setVisibility(GONE);
                }
            }
        }
    }

}
