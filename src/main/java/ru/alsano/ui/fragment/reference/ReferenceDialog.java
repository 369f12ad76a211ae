/*
 * Shows a reference list inside a full-screen dialog and returns the user's choice through a
 * ReferenceCallback. A factory method packs the arguments into a Bundle and keeps the menu and web
 * field as fields, and provideReferenceDialogPresenter turns all of them into the presenter. The
 * presenter then drives the view through showData, showProgress, hideProgress, setError and the
 * search-request calls. Rows are rendered by a RowsAdapter built in createAdapter, with this
 * dialog as the listener for cell clicks, empty-view updates and search. In single mode a row tap
 * returns its value and closes the dialog; in many-values mode taps change the selection and the
 * positive button returns the whole list.
 */
package ru.alsano.ui.fragment.reference;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.CellTemplate.CellTemplateType;
import mdw.tablefix.adapter.FieldsDescr;
import mdw.tablefix.adapter.FieldsDescr.WebField;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;
import mdw.utils.drawable.DrawableUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.model.References.Reference;
import ru.alsano.api.model.menu.Menus.Menu;
import ru.alsano.core.App;
import ru.alsano.core.App.AppType;
import ru.alsano.core.FullScreenMvpDialogFragment;
import ru.alsano.core.FullScreenMvpDialogFragment.OnSearch;
import ru.alsano.databinding.FragmentReference2Binding;
import ru.alsano.presentation.presenter.reference.ReferenceDialogPresenter;
import ru.alsano.presentation.view.reference.ReferenceDialogView;
import ru.alsano.ui.fragment.adapter.RowsAdapter;
import ru.alsano.ui.fragment.adapter.reference.ReferenceAdapter;
import ru.alsano.utils.ViewUtils;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static mdw.utils.drawable.DrawableUtils.accentColor;
import static mdw.utils.drawable.DrawableUtils.primaryColor;
import static ru.alsano.core.App.appType;

public class ReferenceDialog extends FullScreenMvpDialogFragment implements ReferenceDialogView, DialogInterface.OnClickListener, FlexibleAdapter.OnUpdateListener, JSONDataAdapter.OnUpdateListener, OnSearch, Cell.OnClickListener, Cell.OnClickActionListener {
    /**
     * @param _field          - настройка на состояние элемента списка
     * @param _idList         - ID справочника
     * @param _single         - значение для одиночного выбора
     * @param requireSearch   - требуется ли форма вызова справочника, предварительно с фильтром
     * @param _webField       - правило для отображения супер-мульти-справочника
     * @param _dicWebFieldVal - значение в чипах для супер-мульти-справочника
     */
    static public ReferenceDialog newInstance(
            String title,
            String _field,
            Menu _menu,
            long _idList,
            Object _single,
            boolean requireSearch,
            FieldsDescr.WebField _webField,
            Object _dicWebFieldVal,
            String rowData,
            ReferenceDialogView.ReferenceCallback _onReturnValues) {
        // Single-choice factory: ARG_MODE is false so the presenter works with one value.
        // _webField and _menu are not put in the Bundle but set on the instance, where
        // provideReferenceDialogPresenter reads them.
        ReferenceDialog dialog = new ReferenceDialog();
        Bundle args = new Bundle();

        args.putString(ARG_TITLE, title);
        args.putString(ARG_FIELD, _field);
        // These casts throw ClassCastException when the passed object is not Serializable; a null
        // value passes through and is stored as null.
        args.putSerializable(ARG_DICWEBFIELDVALUE, (Serializable) _dicWebFieldVal);
        args.putSerializable(ARG_VALUE, (Serializable) _single);
        args.putBoolean(ARG_REQUIRESEARCH, requireSearch);
        args.putBoolean(ARG_MODE, false);
        args.putLong(ARG_IDLIST, _idList);
        args.putString(ARG_ROWDATA, rowData);
        dialog._webField = _webField;
        dialog._menu = _menu;

        dialog.setArguments(args);
        dialog.setOnReturnValues(_onReturnValues);
        return dialog;
    }

    /**
     * Many-values factory: ARG_MODE is true, the initial selection goes under ARG_VALUES, and no
     * web field is set, so _webField stays null and getCellTemplate falls back to the default
     * template.
     */
    static public ReferenceDialog newInstance(
            String title,
            String _field,
            Menu _menu,
            long _idList,
            ArrayList<Object> _values,
            boolean requireSearch,
            String rowData,
            ReferenceDialogView.ReferenceCallback _onReturnValues) {
        ReferenceDialog dialog = new ReferenceDialog();
        Bundle args = new Bundle();

        args.putString(ARG_TITLE, title);
        args.putString(ARG_FIELD, _field);
        args.putSerializable(ARG_VALUES, _values);
        args.putBoolean(ARG_REQUIRESEARCH, requireSearch);
        args.putBoolean(ARG_MODE, true);
        args.putLong(ARG_IDLIST, _idList);
        args.putString(ARG_ROWDATA, rowData);
        dialog._menu = _menu;

        dialog.setArguments(args);
        dialog.setOnReturnValues(_onReturnValues);
        return dialog;
    }

    protected static final String ARG_TITLE = "ARG_TITLE";
    protected static final String ARG_FIELD = "ARG_FIELD";
    protected static final String ARG_VALUE = "ARG_VALUE";
    protected static final String ARG_VALUES = "ARG_VALUES";
    protected static final String ARG_IDLIST = "ARG_IDLIST";
    protected static final String ARG_REQUIRESEARCH = "ARG_REQUIRESEARCH";
    protected static final String ARG_DICWEBFIELDVALUE = "ARG_DICWEBFIELDVALUE";
    protected static final String ARG_MODE = "ARG_MODE"; //по умолчанию false - на просмотр/выбор одного
    protected static final String ARG_ROWDATA = "ARG_ROWDATA";


    /**
     * Filled through the presenter binder from provideReferenceDialogPresenter; it is
     * package-private so the binder can assign it directly.
     */
    @InjectPresenter
    ReferenceDialogPresenter mPresenter;
    private FragmentReference2Binding binding;
    private Menu _menu;
    private WebField _webField;

    @ProvidePresenter
    ReferenceDialogPresenter provideReferenceDialogPresenter() {
        // Reads every argument back from the Bundle; in single mode ARG_VALUES is absent, and in
        // many mode ARG_VALUE and ARG_DICWEBFIELDVALUE are absent, so the presenter receives null
        // for those.
        return new ReferenceDialogPresenter(getArguments().getString(ARG_FIELD),
                _menu,
                getArguments().getLong(ARG_IDLIST),
                getArguments().getSerializable(ARG_VALUE),
                (ArrayList<Object>) getArguments().getSerializable(ARG_VALUES),
                getArguments().getBoolean(ARG_REQUIRESEARCH),
                getArguments().getBoolean(ARG_MODE),
                _webField,
                getArguments().getSerializable(ARG_DICWEBFIELDVALUE),
                getArguments().getString(ARG_ROWDATA)
        );
    }

    /**
     * Extra filter button in the dialog's button bar; updateSearchRequestState tints its icon by
     * whether a filter query is set.
     */
    Button searchRequest;
    private RowsAdapter rowsAdapter = new RowsAdapter();
    private ReferenceDialogView.ReferenceCallback onReturnValues;
    /**
     * Non-null only while the filter-query dialog is open; cleared by that dialog's dismiss
     * listener and in onDestroyView.
     */
    private MaterialDialog dialogSearchRequest = null;

    /**
     * Value list handed to each new ReferenceDataAdapter in createAdapter; this class supplies
     * null.
     */
    protected ArrayList<Object> getValues() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setTitle(getArguments().getString(ARG_TITLE));

        setIcon(DrawableUtils.Iconic(getContext(), "faw-list-alt", 20, accentColor(getDialog().getContext())));
        // The OK button is added only in many-values mode, since a single choice is returned by
        // the row tap itself.
        if (mPresenter.isManyValues())
            setOk(android.R.string.yes, this);

        setCancel(android.R.string.cancel, this);

        // The neutral button has a blank label and shows only a sync icon; a press reaches
        // onClick, which reloads, and it is visible only in the Office app type.
        setNeutral(" ", this);
        getButton(BUTTON_NEUTRAL).setCompoundDrawables(null, null, null, DrawableUtils.Iconic(getContext(), "faw-sync-alt", 24, accentColor(getDialog().getContext())));
        getButton(BUTTON_NEUTRAL).setVisibility(appType() == App.AppType.Office ? View.VISIBLE : View.GONE);

        searchRequest = new Button(getContext(), null, android.R.attr.buttonBarButtonStyle);
        updateSearchRequestState();
        searchRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showSearchRequest(null);
            }
        });
        addCustomButton(searchRequest);
        searchRequest.setVisibility(appType() == AppType.Office ? View.VISIBLE : View.GONE);

        binding = FragmentReference2Binding.inflate(getLayoutInflater());
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.material_color_green_400, R.color.material_color_pink_300, R.color.material_color_teal_300, R.color.material_color_deep_orange_300);
        // Pull-to-refresh is the reload path outside the Office app type, where the neutral button
        // is hidden; both paths end in refresh().
        binding.swipeRefreshLayout.setEnabled(appType() != AppType.Office);
        binding.swipeRefreshLayout.setOnRefreshListener(() -> ReferenceDialog.this.onClick(getDialog(), BUTTON_NEUTRAL));
        setCustomView(binding.getRoot());
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Builds rows from whatever reference the presenter already holds before the base class
        // handles the view; createAdapter does nothing while that reference is null.
        createAdapter(mPresenter.getReference());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the unfinished filter text in the arguments so showSearchRequest can prefill it
        // when the filter dialog is shown again.
        if (dialogSearchRequest != null)
            getArguments().putString("dialogSearchRequest", dialogSearchRequest.getInputEditText().getText().toString());
    }

    @Override
    public void onDestroyView() {
        // The filter dialog is closed with the view without telling the presenter, so it is shown
        // again when the view is recreated.
        if (dialogSearchRequest != null) {
            dialogSearchRequest.setOnDismissListener(null);
            dialogSearchRequest.dismiss();
            dialogSearchRequest = null;
        }
        super.onDestroyView();
    }

    /**
     * Closes the in-list search and detaches it until the new data is counted, then asks the
     * presenter to reload; onUpdateEmptyView attaches search again.
     */
    public void refresh() {
        showSearch(false);
        setOnSearch(null);
        mPresenter.loadData();
    }

    public ReferenceDialog() {
    }

    public void setOnReturnValues(ReferenceDialogView.ReferenceCallback _onReturnValues) {
        onReturnValues = _onReturnValues;
    }

    @Override
    public void onUpdateEmptyView(int size) {
        binding.emptyDataContaner.emptyData.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        showRowsView(size);
        // Search is offered only for more than seven rows: with 8 rows this dialog becomes the
        // search handler, with 7 the handler is removed.
        setOnSearch(rowsAdapter.size() > 7 ? this : null);
    }

    @Override
    public void onSearchText(CharSequence _text) {
        // Ignores text that arrives while the search field is hidden.
        if (!isShowSearch()) return;
        rowsAdapter.setFilter(_text.toString());
        // Scrolls back to the selected row after the filter changes the visible rows.
        showCurrent();
    }

    @Override
    public void onSearchCancel() {
        rowsAdapter.setFilter(null);
        showCurrent();
    }

    @Override
    public boolean onCanSearch() {
        return rowsAdapter.size() > 0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                // Guard for single mode, where no OK button is set.
                if (!mPresenter.isManyValues()) break;
                if (onReturnValues != null) {
                    ArrayList<Object> values = new ArrayList<>();
                    ArrayList<String> titles = new ArrayList<>();
                    // Passes two empty lists for getValues to fill; the callback receives them as
                    // values and titles.
                    mPresenter.getReferenceValues().getValues(values, titles);
                    onReturnValues.onReturnValues(values, titles);
                }
                // The dialog closes even when no callback is set.
                dismiss();
                break;
            case BUTTON_NEGATIVE:
                dismiss();
                break;
            case BUTTON_NEUTRAL:
                refresh();
                break;
        }
    }

    @Override
    public boolean onClick(Cell _cell, Row _row) {
        // Only data rows react; a null row or a non-data row is ignored, but the click is still
        // reported as handled.
        if (_row != null && _row.isData()) {
            try {
                if (mPresenter.isManyValues()) {
                    // The row's JSON is passed to changeValue, then the whole list is redrawn so
                    // every row's selected state is shown again.
                    mPresenter.getReferenceValues().changeValue(_row.getData());
                    rowsAdapter.notifyDataSetChanged();
                } else {
                    mPresenter.getReferenceValues().setValue(_row.getData());
                    rowsAdapter.notifyDataSetChanged();
                    // The callback gets the stored value, its name and the full row JSON, after
                    // which the dialog closes.
                    if (onReturnValues != null)
                        onReturnValues.onReturnValue(mPresenter.getReferenceValues().getValue(), mPresenter.getReferenceValues().getName(), _row.getData());
                    dismiss();
                }
                // Runs only when the value change succeeded; a JSONException skips it and the
                // dialog stays open.
                vibrate();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public boolean onClick(Cell cell, Row row, String virtualColId) {
        // Only the virtual check column behaves like a normal cell tap; any other virtual column
        // returns false, leaving the click unhandled.
        if (".VIRTUAL_CHECK.".equals(virtualColId)) return onClick(cell, row);
        return false;
    }


    protected CellTemplate getCellTemplate() {
        // Uses the web field's "$REFERENCE" item only when a web field with an Android-type
        // template exists. For example, a null web field or a template of another type gives null
        // here, and so does getItem returning null; the next line then returns a fresh default
        // CellTemplate("$REFERENCE").
        CellTemplate cellTemplate =
                mPresenter.getWebField() == null ||
                        mPresenter.getWebField().getCellTemplate() == null ||
                        mPresenter.getWebField().getCellTemplate().type != CellTemplateType.Android ? null :
                        mPresenter.getWebField().getCellTemplate().getItem("$REFERENCE", null);
        return cellTemplate == null ? new CellTemplate("$REFERENCE") : cellTemplate;
    }

    private void createAdapter(Reference reference) {
        // Nothing is built until a reference exists; showData calls this again once data arrives.
        if (reference == null) return;

        // The anonymous RowsViewExternal feeds RowsAdapter: the recycler view as row container, a
        // ReferenceDataAdapter over the reference, this dialog as listener, and the template from
        // getCellTemplate.
        rowsAdapter.createRowView(false, new RowsAdapter.RowsViewExternal() {
            @Override
            public Context getContext() {
                return getActivity();
            }

            @Override
            public JSONDataAdapter newAdapter(RowsAdapter.RowViewType rowViewType) {
                try {
                    return new ReferenceAdapter.ReferenceDataAdapter(reference, getValues());
                } catch (JSONException e) {
                    // JSON errors while building the adapter are rethrown unchecked because
                    // newAdapter cannot declare them.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public View getListFooter() {
                return null;
            }

            @Override
            public View getRowView(RowsAdapter.RowViewType rowViewType) {
                return binding.recyclerView;
            }

            @Override
            public void getRowViewOptions(Set<RowsAdapter.RowsViewOptions> options) {

            }

            @Override
            public String getFilter() {
                return null;
            }

            @Override
            public Object getListeners() {
                return ReferenceDialog.this;
            }

            @Override
            public CellTemplate getCellTemplate() {
                return ReferenceDialog.this.getCellTemplate();
            }
        });

        // Counts rows right away so the empty view, row visibility and search match the new data,
        // then scrolls to the selection and refreshes the filter icon.
        onUpdateEmptyView(rowsAdapter.size());
        showCurrent();

        updateSearchRequestState();
    }

    private void showCurrent() {
        // Does nothing before the first adapter exists.
        if (rowsAdapter.getJsonAdapter() == null) return;

        // Stops at the first selected row; with several selected, only the first one is scrolled
        // to.
        for (Row row : rowsAdapter.getJsonAdapter().getData()) {
            if (mPresenter.getReferenceValues().isSelected(row.getData())) {
                JSONObject object = row.getData();
                // Posting defers the scroll to a later pass of the UI thread's queue, so the row
                // view is checked again when it runs.
                binding.swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rowsAdapter.getRowsView() != null)
                            rowsAdapter.getRowsView().showRow(object);
                    }
                });
                break;
            }
        }
    }

    @Override
    public void showProgress() {
        // Search is detached while loading; onUpdateEmptyView attaches it again once rows are
        // counted.
        setOnSearch(null);
        // Disables the whole dialog view while loading.
        ViewUtils.setEnableView(false, getView());
        binding.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        ViewUtils.setEnableView(true, getView());
        // Restores pull-to-refresh by app type, with the same rule as in onCreateView.
        binding.swipeRefreshLayout.setEnabled(appType() != AppType.Office);
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setError(String e) {
        // A non-null message hides the rows and shows the text on a red strip along with the empty
        // view; null only hides the strip, which keeps its space because it becomes INVISIBLE.
        if (e != null) {
            hideProgress();
            hideRowsView();
            binding.maskInfoData.infoData.setVisibility(View.VISIBLE);
            binding.emptyDataContaner.emptyData.setVisibility(View.VISIBLE);
            binding.maskInfoData.infoData.setBackgroundColor(Color.RED);
            binding.maskInfoData.infoData.setText(e);
            setOnSearch(null);
        } else binding.maskInfoData.infoData.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showData(Reference reference) {
        // Skips data delivered again while the presenter restores its state to this view.
        if (mPresenter.isInRestoreState(this)) return;

        hideRowsView();
        createAdapter(reference);
        // An "errorMessages" entry in the reference info opens the filter dialog with that text,
        // asking for a narrower query; optString yields empty text when the key is absent, so no
        // dialog opens then.
        String errorMessages = reference.getInfo().optString("errorMessages");
        if (!TextUtils.isEmpty(errorMessages)) mPresenter.showSearchRequest(errorMessages);
    }

    private void hideRowsView() {
        binding.recyclerView.setVisibility(View.INVISIBLE);
    }

    private void showRowsView(int itemCount) {
        // Zero rows hide the list instead of showing an empty one.
        if (itemCount > 0)
            rowsAdapter.show();
        else
            hideRowsView();
    }

    @Override
    public void showSearchRequest(String errorMessage) {
        showSearch(false);
        // A filter text saved by onSaveInstanceState is used once instead of the presenter's
        // query, and is removed so later dialogs start from the presenter's value.
        final String storedFilter = getArguments().getString("dialogSearchRequest", null);
        getArguments().remove("dialogSearchRequest");

        // The input allows empty text (the third input argument), so confirming a blank field
        // stores an empty query and reloads.
        dialogSearchRequest = new MaterialDialog.Builder(getActivity())
                .canceledOnTouchOutside(false)
                .icon(DrawableUtils.Iconic(getContext(), "faw-filter", 24, accentColor(getActivity())))
                .content(
                        (errorMessage == null ? "" : errorMessage + "\n\n") +
                                "Для сокращения результатов запроса, задайте критерий отбора данных.")

                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .input("Подстрока для поиска", (storedFilter == null ? mPresenter.getFilterQuery() : storedFilter), true, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Stores the query in the presenter before refresh triggers the reload.
                        mPresenter.setFilterQuery(input.toString());
                        refresh();
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clears the field and informs the presenter, whichever way the dialog
                        // closed.
                        dialogSearchRequest = null;
                        mPresenter.hideSearchRequest();
                    }
                })
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        App.hideInput(getActivity());
                    }
                })
                .show();

    }

    @Override
    public void hideSearchRequest() {
        if (dialogSearchRequest != null) {
            // Dismissing runs the dismiss listener, which clears the field and calls
            // mPresenter.hideSearchRequest.
            dialogSearchRequest.dismiss();
        }
    }

    private void updateSearchRequestState() {
        // The filter icon uses the accent color when the query is empty and the primary color when
        // one is set, so an active filter stays visible.
        searchRequest.setCompoundDrawables(null, null, null, DrawableUtils.Iconic(getContext(), "faw-filter", 24, TextUtils.isEmpty(mPresenter.getFilterQuery()) ? accentColor(getDialog().getContext()) : primaryColor(getDialog().getContext())));
    }
}
