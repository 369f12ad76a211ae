/*
 * Base view for dashboard items. The constructor stores the item and the outer click listener and
 * picks the root view. It then either calls the subclass bind or hides the view when the item's
 * template is missing or is not an Android template. Click actions from bound templates are
 * forwarded to the outer listener without a cell.
 */
package ru.alsano.component.dashbord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;

import ru.alsano.R;
import ru.alsano.api.model.Dashboard;
import ru.alsano.ui.fragment.adapter.xml.ViewHolderXmlDelegate;
import ru.alsano.utils.ViewUtils;

public abstract class DashboardLayout extends FrameLayout implements ViewHolderXmlDelegate.OnClickActionListener {
    /**
     * Subclasses show the view with this name when there is data, and show the empty message
     * instead when there is none.
     */
    public static final String FIELD_NAME_CONTENT = ".CONTENT.";
    public static final String FIELD_NAME_EMPTY_MESSAGE = ".EMPTY_MESSAGE.";
    protected final Dashboard.DashboardItem item;
    protected final Cell.OnClickActionListener onClickActionListener;
    protected ViewGroup root;

    public DashboardLayout(@NonNull Context context, @NonNull Dashboard.DashboardItem item, mdw.tablefix.adapter.view.cells.Cell.OnClickActionListener onClickActionListener) {
        super(context);


        this.item = item;
        this.onClickActionListener = onClickActionListener;

        // root must be set before bind, which reads it; bindRoot also runs during construction, so
        // an override cannot rely on subclass fields.
        root = (ViewGroup) bindRoot();
        setEnabled(item.isEnable());
        if (isValid()) {
            // bind runs inside this constructor before subclass field initializers run, so a
            // subclass field that has a value in its declaration would overwrite anything bind
            // stored in it.
            bind();
        } else {
            setVisibility(GONE);
        }
    }

    protected abstract void bind();

    protected View bindRoot() {
        return this;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on attach rather than in the constructor, because only an attached view has
        // ancestors whose background can be changed.
        if (item.getCellTemplate().rootBackgroundColor.valid) {
            ViewUtils.setParentBackground(this, R.id.rootFragment, item.getCellTemplate().rootBackgroundColor.color);
        }
    }

    public Dashboard.DashboardItem getItem() {
        return item;
    }

    public boolean isValid() {
        return item.getCellTemplate() != null && item.getCellTemplate().type == CellTemplate.CellTemplateType.Android;
    }


    @Override
    public boolean onClickAction(Row row, String actionName) {
        if (onClickActionListener != null) {
            // The cell is passed as null and the outer listener's result is dropped; false is
            // returned in every case.
            onClickActionListener.onClick(null, row, actionName);
        }
        return false;
    }

    @Override
    public boolean onLongClickAction(Row row, String actionName) {
        // Long clicks are reported as handled without any action.
        return true;
    }


}
