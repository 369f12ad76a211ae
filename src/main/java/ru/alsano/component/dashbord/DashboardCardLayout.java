/*
 * Renders a dashboard item as a single card by binding the item's cell template to the root view
 * with fields and values taken from the item's own record data. Click actions come back to the
 * inherited handler, which forwards them to the outer listener with no cell.
 */
package ru.alsano.component.dashbord;

import android.content.Context;

import androidx.annotation.NonNull;

import mdw.tablefix.adapter.view.cells.Cell;

import ru.alsano.api.model.Dashboard;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.ui.fragment.adapter.xml.ViewHolderXmlDelegate;

public class DashboardCardLayout extends DashboardLayout implements ViewHolderXmlDelegate.OnClickActionListener {

    public DashboardCardLayout(@NonNull Context context, @NonNull Dashboard.DashboardItem item, Cell.OnClickActionListener onClickActionListener) {
        super(context, item, onClickActionListener);
    }

    @Override
    protected void bind() {
        ViewHolderXmlDelegate itemViewHolder = new ViewHolderXmlDelegate(root, item.getCellTemplate());
        itemViewHolder.bind(root, EditorsHelper.getFields(item.getRecData()), item.getRecData(), this);
    }


}
