/*
 * Shows the same data list inside a popup. It has its own layout and menu, drops the refresh
 * action and the subtitle, and adds a search box that appears only when there are more than 10
 * rows. Phone fields start a call, and the title is replaced by the list caption from the loaded
 * data. All other behaviour comes from DataRowsFragment.
 */
package ru.alsano.ui.fragment.data;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;

import ru.alsano.R;
import ru.alsano.component.system.DeviceContentFragment;
import ru.alsano.utils.ViewUtils;

public class DataRowsPopupFragment extends DataRowsFragment {

    @Override
    public boolean onClick(Cell cell, Row row, String fieldName) {
        // Phone fields are handled before the parent's checks, so they never reach the action or
        // reference logic. The raw value is formatted by Field.getDispPhone and passed with true
        // to call.
        if (Fields.isPhone(fieldName)) {
            if (getActivity() != null) {
                DeviceContentFragment.getContent((AppCompatActivity) getActivity())
                        .call(Field.getDispPhone(getActivity(), row.getData().opt(fieldName)), true);
            }
            return true;
        }

        return super.onClick(cell, row, fieldName);
    }

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this turns off the subtitle and removes the refresh action
        // from the presenter's actions, so mPresenter must already be set whenever the base class
        // asks for the layout.
        setNoSubtitle(true);
        mPresenter.getActions().remove(R.id.actionRefresh);
        return R.layout.fragment_data_rows_popup;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // super is not called, so data_rows_popup_menu takes the place of the parent's
        // data_rows_menu. The search view sends query text to this fragment as its listener.
        inflater.inflate(R.menu.data_rows_popup_menu, menu);

        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }

        MenuItem item = menu.findItem(R.id.menuSearch);
        if (item != null) {
            SearchView searchView = (SearchView) item.getActionView();
            searchView.setOnQueryTextListener(this);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The search item shows only above 10 rows (11 rows show it, 10 hide it), and this runs
        // before the parent updates the rest of the menu.
        ViewUtils.setVisibleMenuItem(rowsAdapter.size() > 10, menu, R.id.menuSearch);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void showData() {
        super.showData();

        // The caption is applied after the parent has built the list, and an empty caption keeps
        // the current title.
        if (mPresenter.getDataJson() != null) {
            if (!mPresenter.getDataJson().onListCaption().isEmpty()) {
                changeTitle(mPresenter.getDataJson().onListCaption());
            }
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
    }

    @Override
    public CharSequence getTitle() {
        return super.getTitle();
    }

}
