/*
 * Shows the one row of an item's data list that is currently selected, and lets the user pick
 * another row from a dialog. bind finds the row whose ID matches the item's id list value, merges
 * it with the record data and binds the result into the template. The show-list action opens a
 * dialog listing every row. Picking a row closes the dialog and passes the click to the outer
 * listener.
 */
package ru.alsano.component.dashbord;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.Dashboard;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.databinding.DashboardIdlistItemsBinding;
import ru.alsano.ui.fragment.adapter.xml.ViewHolderXmlDelegate;
import ru.alsano.ui.fragment.adapter.xml.plane.DataListAdapterXml;

public class DashboardIdListSelector extends DashboardLayout implements Cell.OnClickActionListener {
    /**
     * These are names of template views: the indicator is shown, and the show-list view is made
     * clickable, only when there is more than one row to choose from.
     */
    public static final String CONTROL_NAME_SHOW_LIST_INDICATOR = ".SHOW_LIST_INDICATOR.";
    public static final String ACTION_NAME_SHOW_LIST = ".SHOW_LIST.";
    /**
     * Holds the open selection dialog, or null when none is showing; onClick dismisses it and the
     * dismiss listener resets it.
     */
    private AlertDialog dialog;

    public DashboardIdListSelector(@NonNull Context context, @NonNull Dashboard.DashboardItem item, mdw.tablefix.adapter.view.cells.Cell.OnClickActionListener onClickActionListener) {
        super(context, item, onClickActionListener);
    }


    @Override
    protected void bind() {
        JSONArray dataList = item.getDataJson().getData();
        // curJSON is null when no row has a matching ID, and in that case the empty message is
        // shown instead of the content.
        JSONObject curJSON = item.getDataJson().findDataRow("ID", item.getIdList());
        JSONObject data = DataJson.mergeJson(curJSON, item.getRecData());
        ViewHolderXmlDelegate itemViewHolder = new ViewHolderXmlDelegate(root, item.getCellTemplate());
        itemViewHolder.bind(root, EditorsHelper.getFields(data), data, this);

        itemViewHolder.visibleField(FIELD_NAME_CONTENT, curJSON != null);
        itemViewHolder.visibleField(FIELD_NAME_EMPTY_MESSAGE, curJSON == null);
        // Example: with three rows the indicator is shown and the action view is clickable; with
        // one row both are off, since there is nothing else to pick.
        itemViewHolder.visibleField(CONTROL_NAME_SHOW_LIST_INDICATOR, dataList != null && dataList.length() > 1);
        itemViewHolder.runForFieldView(ACTION_NAME_SHOW_LIST + "_ACTION", view -> view.setClickable(dataList != null && dataList.length() > 1));
    }

    @Override
    public boolean onClickAction(Row row, String actionName) {
        if (ACTION_NAME_SHOW_LIST.equals(actionName)) {
            // With one row or fewer no dialog is opened, yet the action is still reported as
            // handled.
            if (item.getDataJson().getData().length() > 1) {
                DashboardIdlistItemsBinding binding = DashboardIdlistItemsBinding.inflate(LayoutInflater.from(getContext()));
                binding.recycler.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext(), SmoothScrollLinearLayoutManager.VERTICAL, false));
                binding.recycler.setItemAnimator(new DefaultItemAnimator());
                binding.recycler.setHasFixedSize(false);
                try {
                    JSONDataAdapter itemAdapter = new JSONDataAdapter(item.getDataJson().getData(), item.getDataJson());
                    // The adapter receives this object as its listener; onClick below is the cell
                    // click handler, and it closes the dialog before passing the click on.
                    DataListAdapterXml listAdapterXml = new DataListAdapterXml(itemAdapter, this
                            , item.getDataJson().onCellTemplate());
                    binding.recycler.setAdapter(listAdapterXml);
                } catch (Exception e) {
                    // If the adapter cannot be built, no dialog is shown and the action is
                    // reported as not handled.
                    return false;
                }

                dialog = new MaterialAlertDialogBuilder(new ContextThemeWrapper(getContext(), R.style.Theme_MaterialComponents_Light_Dialog), R.style.MaterialAlertDialogRounded)
                        .setTitle(item.getDataJson().onListCaption())
                        .setView(binding.getRoot())
                        .setOnDismissListener(dialog -> this.dialog = null)
                        .show();
            }
            return true;
        } else {
            return super.onClickAction(row, actionName);
        }
    }

    @Override
    public boolean onClick(Cell cell, Row row, String actionName) {
        // The dialog is closed first so that it does not stay open over whatever the outer
        // listener does with the chosen row.
        if (dialog != null) {
            dialog.dismiss();
        }

        if (onClickActionListener != null) {
            return onClickActionListener.onClick(cell, row, actionName);
        }

        return false;
    }
}
