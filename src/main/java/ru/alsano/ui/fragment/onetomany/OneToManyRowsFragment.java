/*
 * Lists the rows of a one-to-many link for the given Id. The arguments hold the menu by its module
 * and menu ids, plus the serializable OneToMany link and Id, and the presenter is rebuilt from
 * them. A tap on a document cell requests that document, a tap anywhere else opens the paged cards
 * at the tapped row, and the add action requests a new card.
 */
package ru.alsano.ui.fragment.onetomany;

import android.os.Bundle;

import java.util.ArrayList;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Id;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;

import ru.alsano.R;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;
import ru.alsano.presentation.presenter.onetomany.OneToManyRowsPresenter;
import ru.alsano.presentation.view.onetomany.OneToManyRowsView;
import ru.alsano.ui.fragment.base.BaseRowsFragment;

public class OneToManyRowsFragment extends BaseRowsFragment<OneToManyRowsView> implements OneToManyRowsView {
    @InjectPresenter
    OneToManyRowsPresenter mPresenter;

    /**
     * Reads the arguments that newInstance keeps, so a fragment that the system restores gets them
     * too; the menu is found again by its ids.
     */
    @ProvidePresenter
    OneToManyRowsPresenter provideRowsPresenter() {
        return new OneToManyRowsPresenter(ModelData.getMenus().getById(getArguments().getLong("moduleId"), getArguments().getLong("menuId")),
                (OneToManies.OneToMany) getArguments().getSerializable("oneToMany"), (Id) getArguments().getSerializable("id"));
    }

    public static OneToManyRowsFragment newInstance(Menus.Menu menu, OneToManies.OneToMany oneToMany, Id id) {
        OneToManyRowsFragment fragment = new OneToManyRowsFragment();
        Bundle args = new Bundle();
        args.putLong("moduleId", menu.getIdModule());
        args.putLong("menuId", menu.getId());
        args.putSerializable("oneToMany", oneToMany);
        args.putSerializable("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected OneToManyRowsPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected boolean selectData(Cell cell, Row rowSelected) {
        // Document cells are recognized by their field name. The cell's value is read as a long
        // and passed along with IDDOCUSE and with LREADONLYPHOTO, which counts as false when it is
        // missing.
        if (cell != null && Fields.isDoc(cell.field.getName())) {
                try {
                    mPresenter.requestDocs(cell.rowData.getData().getLong(cell.field.getName()), cell.rowData.getData().optString("IDDOCUSE"), cell.rowData.getData().optBoolean("LREADONLYPHOTO", false));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
        try {
            // getIDs fills rowIds from every adapter row, and its result is passed to the pager as
            // the index of the active row.
            ArrayList<Id> rowIds = new ArrayList<>();
            int activeRowIndex = Row.<Id>getIDs(rowsAdapter.getRows(), rowIds, rowSelected);
            mPresenter.requestDataCard(rowIds, activeRowIndex);
        } catch (Exception e) {
            _showError(e.getMessage());
        }
        return true;
    }

    @Override
    protected boolean runAction(int actionId) {
        // The add action requests an empty card; every other action id goes to BaseRowsFragment.
        if (actionId == R.id.actionAdd) {
            mPresenter.requestDataCardNew();
            return true;
        }
        return super.runAction(actionId);
    }
}
