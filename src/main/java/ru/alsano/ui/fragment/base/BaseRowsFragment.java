/*
 * Shows rows supplied by a presenter as a grid, a list or a map, with search, toolbar actions,
 * error and empty states and a list footer summary. onCreateView inflates and binds the layout,
 * prepares the map when the presenter is in map mode and hides every row view. When the presenter
 * calls showData, rowsAdapter builds the row view through a callback object that picks an adapter
 * and a view for each view type. onUpdateEmptyView then sets the empty view, footer and subtitle.
 * The filter and adapter state are handed to the presenter in onDestroyView and read back through
 * the callback's getFilter.
 */
package ru.alsano.ui.fragment.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Set;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;

import ru.alsano.R;
import ru.alsano.component.map.MapRowsView;
import ru.alsano.component.map.RowsMapFragment;
import ru.alsano.component.search.SearchLayout;
import ru.alsano.component.system.DeviceContentFragment;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.core.fragment.back.handle.BaseMvpFragment;
import ru.alsano.events.EventsSysData;
import ru.alsano.presentation.presenter.base.BaseRowsPresenter;
import ru.alsano.presentation.view.base.BaseRowsView;
import ru.alsano.ui.fragment.adapter.RowsAdapter;
import ru.alsano.ui.fragment.base.ext.FieldsEditor;
import ru.alsano.ui.fragment.base.ext.HeaderPopupMenu;
import ru.alsano.ui.fragment.base.ext.TreeEditor;
import ru.alsano.utils.ViewUtils;

/**
 * The fragment implements all these listener interfaces so it can pass itself wherever a listener
 * is needed: getListeners returns it, the grid adapter receives it, and HeaderPopupMenu.onAction
 * gets it twice.
 */
public abstract class BaseRowsFragment<T extends BaseRowsView> extends BaseMvpFragment implements BaseRowsView,
        FieldsEditor.ChangeFieldsListener, FlexibleAdapter.OnUpdateListener, JSONDataAdapter.OnUpdateListener,
        Cell.OnClickListener, Cell.OnLongClickListener, Cell.OnClickActionListener, Cell.OnLongClickActionListener,
        HeaderPopupMenu.OnFieldAction, View.OnClickListener, SearchView.OnQueryTextListener, TreeEditor.SetTreeListener {

    /**
     * Created in the constructor, not with the view, so the same instance outlives view
     * recreation; onDestroyView reads its filter and JSON adapter state.
     */
    protected RowsAdapter rowsAdapter;
    /**
     * The previous value is passed to mapRowsView.init and replaced with what init returns, so it
     * carries over between views.
     */
    private RowsMapFragment mapFragment;

    // region View
    @BindView(R.id.footer)
    TextView footer;
    @BindView(R.id.footerLayout)
    LinearLayout footerLayout;
    @BindView(R.id.infoData)
    protected TextView infoData;
    @BindView(R.id.grid_view)
    protected TableFixHeaders gridView;
    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R.id.mapRowsView)
    MapRowsView mapRowsView;
    @BindView(R.id.empty_data)
    protected ConstraintLayout emptyData;
    @BindView(R.id.swipeRefreshLayout)
    protected SwipeRefreshLayout swipeRefreshLayout;
    Unbinder unbinder;
    // endregion View

    public BaseRowsFragment() {
        rowsAdapter = new RowsAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Bound fields are non-null only from here until unbinder.unbind in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        swipeRefreshLayout.setColorSchemeResources(R.color.material_color_green_400,
                R.color.material_color_pink_300,
                R.color.material_color_teal_300,
                R.color.material_color_deep_orange_300);
        // The map is set up only when the presenter reports map mode.
        if (getPresenter().isMap()) mapFragment = mapRowsView.init(getChildFragmentManager(), mapFragment);
        // Row views stay hidden until showData and onUpdateEmptyView display them.
        hideRowsView();
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            // Registers with activity-level editors so field order, visibility and tree changes
            // come back through onChangeFields and onSetTree.
            FieldsEditor.setChangeFieldsListener((AppCompatActivity) getActivity(), this);
            TreeEditor.setSetTreeListener((AppCompatActivity) getActivity(), this);
        }
    }

    @Override
    public void onDestroyView() {
        // Filter and adapter state go to the presenter before the views are unbound, so a new view
        // can restore them.
        getPresenter().setFilter(rowsAdapter.getFilter());
        getPresenter().setState(JSONDataAdapter.State.save(rowsAdapter.getJsonAdapter()));
        App.hideInfo();
        super.onDestroyView();
        unbinder.unbind();
    }

    // region Option menu

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The expanded toolbar is rebuilt each time the menu is created.
        initToolBar();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem searchMenuItem = menu.findItem(R.id.menuSearch);
        if (searchMenuItem != null) {
            SearchView searchView = (SearchView) searchMenuItem.getActionView();
            // Every keystroke reaches onQueryTextChange, so the list filters live.
            searchView.setOnQueryTextListener(this);
            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing the search item clears the filter to an empty string.
                    rowsAdapter.setFilter("");
                    return true;
                }
            });
        }
        // While a refresh runs, menu items and the expanded bar are disabled.
        ViewUtils.setEnableMenu(!swipeRefreshLayout.isRefreshing(), menu);
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setExpandedBarEnabled(!swipeRefreshLayout.isRefreshing());
            ((BaseActivity) getActivity()).enableActionButton(false);
            ((BaseActivity) getActivity()).showActionButton(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // runAction returns false for ids it does not handle, so those fall through to the default
        // handling.
        return runAction(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Receives clicks from the expanded bar buttons, because initToolBar registers this
        // fragment as their listener.
        runAction(v.getId());
    }

    @Override
    public boolean onQueryTextSubmit(String searchText) {
        rowsAdapter.setFilter(searchText);
        if (getActivity() != null) {
            // Hiding the keyboard and clearing focus stops the search field from keeping input
            // focus after submit.
            App.hideInput(getActivity());
            View view = getActivity().getCurrentFocus();
            if (view != null) view.clearFocus();
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String searchText) {
        rowsAdapter.setFilter(searchText);
        return true;
    }

    @Override
    public boolean onClick(Cell cell, Row row, String fieldName) {
        // A phone field starts a call with a dialog; the click counts as handled even when there
        // is no activity.
        if (Fields.isPhone(fieldName)) {
            if (getActivity() != null) {
                DeviceContentFragment.getContent((AppCompatActivity) getActivity()).callWithDialog(Field.getDispPhone(getActivity(), row.getData().opt(fieldName)));
            }
            return true;
        }
        if (Fields.isMyRegion(fieldName)) {
            // A region field posts the row data as a system event and closes this fragment.
            App.postSystemEvent(new EventsSysData.EventMyRegion(row.getData()));
            finish();
            return true;
        }
        // Only a data-card row's ".CARD_SELECT." pseudo-field goes to selectData; any other field
        // name returns false.
        if (".CARD_SELECT.".equals(fieldName) && row != null && row.isDataCard()) {
            return selectData(cell, row);
        }
        return false;
    }

    @Override
    public boolean onClick(Cell cell, Row row) {
        if (cell != null) {
            // A cell with row index -1 opens the header popup menu for its field; row index -2 is
            // consumed with no action.
            if (cell.row == -1) {
                rowsAdapter.showHeaderPopupMenu(cell.field);
                return true;
            }
            if (cell.row == -2) {
                return true;
            }
        }
        if (row != null) {
            if (row.isDataCard()) return selectData(cell, row);
        }
        // Every other click counts as handled, so it goes no further.
        return true;
    }

    @Override
    public boolean onLongClick(Cell cell, Row row, String fieldName) {
        return false;
    }

    @Override
    public boolean onLongClick(Cell cell, Row row) {
        if (row != null) {
            // Only data rows reach selectDataLong; anything else is consumed with no action.
            if (row.isData()) return selectDataLong(cell, row);
        }
        return true;
    }

    // endregion Option menu

    // region BaseRowsView

    @Override
    public void showProgress() {
        ViewUtils.setRefreshMask(true, getView());
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
        // Office builds set the subtitle to a single space while loading; other builds clear it.
        setSubtitle(App.appType() == App.AppType.Office ? " " : "");
    }

    @Override
    public void hideProgress() {
        ViewUtils.setRefreshMask(false, getView());
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    @Override
    public void setError(String text) {
        // Non-null text hides the rows and shows a red banner above the empty layer; null only
        // hides the banner.
        if (text != null) {
            hideProgress();
            hideRowsView();
            infoData.setVisibility(View.VISIBLE);
            emptyData.setVisibility(View.VISIBLE);
            infoData.setBackgroundColor(Color.RED);
            infoData.setText(text);
            // bringToFront makes the banner draw above its sibling views.
            infoData.bringToFront();
        } else {
            infoData.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void _showError(String text) {
        hideProgress();
        if (text != null) {
            App.showInfo(getActivity(), text, App.ShowInfoType.CriticalError);
        } else {
            App.hideInfo();
        }

    }

    @Override
    public void showCriticalError(String text) {
        hideProgress();
        if (text != null) App.showError(getActivity(), text);
    }

    @Override
    public void showInfo(String text) {
        App.showInfo(getActivity(), text, App.ShowInfoType.Message);
    }

    @Override
    public void forceClose() {
        forceFinish();
    }

    @Override
    public void showData() {
        // Any error banner is cleared first; rows stay hidden until onUpdateEmptyView calls
        // rowsAdapter.show.
        setError(null);
        hideRowsView();
        // The callback object gives rowsAdapter a JSON adapter and a target view for whichever
        // view type it builds.
        rowsAdapter.createRowView(getPresenter().isMap(), new RowsAdapter.RowsViewExternal() {
            @Override
            public JSONDataAdapter newAdapter(RowsAdapter.RowViewType vt) {
                switch (vt) {
                    case Grid:
                        // Only the grid adapter gets a context and this fragment as its listener;
                        // the list and map adapters get neither.
                        return getPresenter().newAdapter(getActivity(), BaseRowsFragment.this);
                    case List:
                        return getPresenter().newAdapter(null, null);
                    case Map:
                        JSONDataAdapter jsonAdapter = getPresenter().newAdapter(null, null);
                        // The map adapter also receives the presenter's isNoCard flag under the
                        // "isNoCard" key of its extra params.
                        jsonAdapter.getExtParams().put("isNoCard", getPresenter().isNoCard());
                        return jsonAdapter;
                }
                return null;
            }

            @Override
            public View getRowView(RowsAdapter.RowViewType vt) {
                switch (vt) {
                    case Grid:
                        return gridView;
                    case List:
                        return recyclerView;
                    case Map:
                        return mapRowsView;
                }
                return null;
            }

            @Override
            public View getListFooter() {
                return footerLayout;
            }

            @Override
            public String getFilter() {
                // Returns the filter the presenter stored in onDestroyView, so search text carries
                // over into the new view.
                return getPresenter().getFilter();
            }

            @Override
            public CellTemplate getCellTemplate() {
                return BaseRowsFragment.this.getCellTemplate();
            }

            @Override
            public Context getContext() {
                return getActivity();
            }

            @Override
            public Object getListeners() {
                return BaseRowsFragment.this;
            }

            @Override
            public void getRowViewOptions(Set<RowsAdapter.RowsViewOptions> options) {
            }
        });
        // Sets the initial empty state, footer and subtitle from the adapter's current size.
        onUpdateEmptyView(rowsAdapter.size());
    }

    protected CellTemplate getCellTemplate() {
        // Default template comes from the presenter's data JSON; subclasses can override it.
        return getPresenter().getDataJson().onCellTemplate();
    }

    @Override
    public void onUpdateEmptyView(int size) {
        // The empty layer shows only when size is 0, and the error banner is hidden in both cases.
        emptyData.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        infoData.setVisibility(View.INVISIBLE);
        rowsAdapter.show();
        // Runs after rowsAdapter.show, because showListFooter does nothing unless the footer
        // layout is visible.
        showListFooter();
        changeSubitle(getSubtitleText(size));
    }

    /**
     * In Office builds with items it returns "Всего: N", or the caption followed by the count,
     * adding ": " if missing; caption "Clients" and 5 items give "Clients: 5", and 0 items give
     * "". Other builds return the caption without a count, or null when there is none.
     */
    public String getSubtitleText(int itemCount) {
        if (App.appType() == App.AppType.Office) {
            String text;
            if (itemCount > 0) {
                if (getPresenter().getDataJson() == null || getPresenter().getDataJson().onListCaption().isEmpty()) {
                    text = "Всего: " + itemCount;
                } else {
                    text = getPresenter().getDataJson().onListCaption();
                    if (!text.endsWith(": ")) text = text + ": ";
                    text += itemCount;
                }
            } else {
                text = "";
            }
            return text;
        } else {
            if (getPresenter().getDataJson() == null || getPresenter().getDataJson().onListCaption().isEmpty()) {
                return null;
            } else
                return getPresenter().getDataJson().onListCaption();
        }
    }

    // endregion BaseRowsView

    // region OnUpdateListener

    @Override
    public void onFieldAction(HeaderPopupMenu.FieldActions fieldAction, Field field) {
        // Delegates to HeaderPopupMenu with the current JSON adapter and this fragment as both
        // listeners.
        HeaderPopupMenu.onAction(fieldAction, field, rowsAdapter.getJsonAdapter(),
                (AppCompatActivity) getActivity(), this, this);
    }

    @Override
    public void onChangeFields(Fields fields, ArrayMap<String, Integer> orders, ArrayMap<String, Boolean> visibility) {
        // Ignored until showData has created a JSON adapter.
        if (rowsAdapter.getJsonAdapter() != null)
            rowsAdapter.getJsonAdapter().setFieldsState(orders, visibility);
    }

    @Override
    public void onSetTree(String idField, String parentField) {
        if (rowsAdapter.getJsonAdapter() != null) {
            // Field names are resolved through the current adapter's fields before the tree is
            // set.
            rowsAdapter.getJsonAdapter()
                    .setTree(rowsAdapter.getJsonAdapter().getFields().get(idField),
                            rowsAdapter.getJsonAdapter().getFields().get(parentField));
        }
    }

    // endregion OnUpdateListener

    protected void initToolBar() {
        if (getActivity() == null) return;
        // Only Office builds get a custom bar; other builds clear it.
        if (App.appType() != App.AppType.Office) {
            ((BaseActivity) getActivity()).setExpandedBar(null, null);
        } else {
            // With no presenter actions the bar is cleared and nothing is inflated.
            if (getPresenter().getActions().isEmpty()) {
                ((BaseActivity) getActivity()).setExpandedBar(null, null);
                return;
            }
            View bar = View.inflate(getContext(), R.layout.app_bar_data_row, null);
            boolean enabled = false;
            // Walks every action id in R.array.actions; enabled turns true if any of them is a
            // presenter action, even when the bar layout has no view for it.
            int ids[] = ViewUtils.getResourceArrayId(getActivity(), R.array.actions);
            for (int actionId : ids) {
                View button = bar.findViewById(actionId);
                boolean isAction = getPresenter().getActions().contains(actionId);
                enabled = enabled || isAction;
                if (button != null) {
                    // The search field gets this fragment as its query listener and the
                    // presenter's saved filter as its text.
                    if (actionId == R.id.actionSearch) {
                        SearchLayout searchLayout = (SearchLayout) button;
                        searchLayout.setOnQueryTextListener(this);
                        searchLayout.setSearchText(getPresenter().getFilter());
                        searchLayout.setVisibility(isAction ? View.VISIBLE : View.GONE);
                        searchLayout.clearFocus();
                    } else if (actionId == R.id.actionRefresh) {
                        button.setVisibility(isAction ? View.VISIBLE : View.GONE);
                    } else {
                        button.setVisibility(isAction ? View.VISIBLE : View.GONE);
                    }
                }
            }
            // The bar is installed, with this fragment as click listener, only when at least one
            // action is enabled.
            if (getActivity() != null)
                if (enabled)
                    ((BaseActivity) getActivity()).setExpandedBar(bar, this);
                else
                    ((BaseActivity) getActivity()).setExpandedBar(null, null);
        }
    }

    protected boolean runAction(int actionId) {
        // Only refresh is handled here; subclasses add their own actions and return true when they
        // handle one.
        if (actionId == R.id.actionRefresh) getPresenter().refresh();
        else return false;
        return true;
    }

    /**
     * By default card clicks are not consumed; subclasses override this to select a row.
     */
    protected boolean selectData(Cell cell, Row row) {
        return false;
    }

    /**
     * By default long clicks on data rows are consumed with no action.
     */
    protected boolean selectDataLong(Cell cell, Row row) {
        return true;
    }

    private void hideRowsView() {
        gridView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        // In map mode the map is made INVISIBLE rather than GONE, so it keeps its layout space
        // while hidden.
        mapRowsView.setVisibility(getPresenter().isMap() ? View.INVISIBLE : View.GONE);
    }

    private void showListFooter() {
        // Returns early unless the footer is visible, an adapter exists and the list view is
        // showing.
        if (footerLayout.getVisibility() != View.VISIBLE || rowsAdapter.getJsonAdapter() == null || !rowsAdapter.isList())
            return;
        // Summaries are computed before the fields' values are read.
        rowsAdapter.calcSummary();
        StringBuilder summary = new StringBuilder();
        for (Field f : rowsAdapter.getJsonAdapter().getFields()) {
            if (f.hasFooter()) {
                if (summary.length() > 0) summary.append("\n");
                // Each footer field adds one "Label: value" line; two such fields give "Sum:
                // 10\nCount: 3".
                summary.append(f.getLabel()).append(": ").append(f.getDispValue(f.getSummary()));
            }
        }
        footer.setText(summary.toString());
    }

    protected int getLayoutId() {
        // Subclasses that override this must keep every view id bound above, because each binding
        // is required.
        return R.layout.fragment_data_rows;
    }

    /**
     * Must return a presenter from onCreateView onward; it is used there and in most later
     * callbacks.
     */
    protected abstract BaseRowsPresenter<T> getPresenter();

    @Override
    public boolean onBackPressed() {
        // Back presses are never consumed here.
        return false;
    }

}
