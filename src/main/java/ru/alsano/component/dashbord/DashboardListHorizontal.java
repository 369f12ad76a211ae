/*
 * Shows an item's data list as a horizontal RecyclerView inside its template, with the item's
 * record data bound around it. The list adapter is given this object, which sets each item's width
 * and receives clicks. Menu-item actions open the script notification screen for the row, and
 * other clicks go to the outer listener.
 */
package ru.alsano.component.dashbord;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;

import org.json.JSONArray;

import ru.alsano.api.model.Dashboard;
import ru.alsano.component.adapter.simple.ListViewHolder;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.core.App;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;
import ru.alsano.ui.fragment.adapter.xml.ViewHolderXmlDelegate;
import ru.alsano.ui.fragment.adapter.xml.plane.DataListAdapterXml;

public class DashboardListHorizontal extends DashboardLayout implements ListViewHolder.OnBindView, mdw.tablefix.adapter.view.cells.Cell.OnClickActionListener {
    /**
     * This is the template name of the view that must be a RecyclerView for rows to be shown.
     */
    public static final String CONTROL_NAME_RECYCLER = ".RECYCLER.";
    public DashboardListHorizontal(@NonNull Context context, @NonNull Dashboard.DashboardItem item, Cell.OnClickActionListener onClickActionListener) {
        super(context, item, onClickActionListener);
    }

    @Override
    protected void bind() {
        JSONArray dataList = item.getDataJson() == null ? null : item.getDataJson().getData();
        boolean isEmptyList = (dataList == null) || (dataList.length() == 0);

        ViewHolderXmlDelegate itemViewHolder = new ViewHolderXmlDelegate(root, item.getCellTemplate());
        itemViewHolder.bind(root, EditorsHelper.getFields(item.getRecData()), item.getRecData(), this);
        itemViewHolder.visibleField(FIELD_NAME_CONTENT, !isEmptyList);
        itemViewHolder.visibleField(FIELD_NAME_EMPTY_MESSAGE, isEmptyList);

        View listContainer = itemViewHolder.findViewByName(root, CONTROL_NAME_RECYCLER);

        if (!isEmptyList) {
            // Any other kind of view under that name leaves the content visible but shows no rows.
            if (listContainer instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) listContainer;
                recyclerView.setVisibility(View.VISIBLE);
                // The pool is cleared so the list does not reuse views held from an earlier
                // adapter or template.
                recyclerView.getRecycledViewPool().clear();
                recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext(), SmoothScrollLinearLayoutManager.HORIZONTAL, false));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                // This tells RecyclerView that changes to its content may change its size, which
                // suits items sized to their content.
                recyclerView.setHasFixedSize(false);

                try {
                    JSONDataAdapter itemAdapter = new JSONDataAdapter(dataList, item.getDataJson());

                    DataListAdapterXml listAdapterXml = new DataListAdapterXml(itemAdapter, this, item.getDataJson().onCellTemplate());
                    recyclerView.setAdapter(listAdapterXml);
                } catch (Exception e) {
                    // If the adapter cannot be built, the whole item is hidden.
                    setVisibility(GONE);
                }
            }

        }
    }

    @Override
    public void bindViewHolder(ListViewHolder holder, int position, Row data) {
        // The cast requires the item view to carry RecyclerView.LayoutParams, as views laid out by
        // a RecyclerView do; WRAP_CONTENT lets each item take its own width in the horizontal row.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        lp.width = RecyclerView.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean onClick(Cell cell, Row row, String actionName) {
        // Menu-item actions are handled here and never reach the outer listener.
        if (Fields.isMenuItem(actionName)) {
            ScriptNotificationActivity.start(row.getData(), App.appType().id);
            return true;
        }
        if (onClickActionListener != null) {
            return onClickActionListener.onClick(cell, row, actionName);
        }

        return false;
    }
}
