/*
 * A form editor that shows a reference list as selectable rows in a RecyclerView and keeps the
 * chosen row as the field's foreign-key value. Its layout comes from a cell template:
 * initXmlDelegate finds named controls in root, and any of them may be absent, so every use checks
 * for null. Loading goes from loadData through ReferencePresenter.loadReference, whose returned
 * key is kept in requestKey. The view callbacks act only when their first argument equals that
 * key; they then call setReference, which builds the rows adapter and revalidates. Row clicks
 * write the row into referenceValues, which backs getValue and getFkFieldValue, and a change in
 * the linked connect field clears the selection and reloads.
 */
package ru.alsano.component.editors.reference;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.DimensionConverter;
import mdw.tablefix.adapter.FieldsDescr;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;
import mdw.utils.drawable.DrawableUtils;

import moxy.MvpDelegate;
import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.References;
import ru.alsano.component.adapter.expandable.ExpandableListViewHolder;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.component.editors.helper.FocusManager;
import ru.alsano.component.editors.helper.LinkController;
import ru.alsano.component.editors.helper.mask.EditValidators;
import ru.alsano.core.App;
import ru.alsano.events.EventsDataCard;
import ru.alsano.presentation.presenter.preloadrefs.ReferencePresenter;
import ru.alsano.presentation.view.preloadrefs.ReferenceView;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;
import ru.alsano.ui.fragment.adapter.RowsAdapter;
import ru.alsano.ui.fragment.adapter.reference.ReferenceAdapter;
import ru.alsano.ui.fragment.adapter.xml.ViewHolderXmlDelegate;

public class EditorReferenceListCard extends EditorRef implements ReferenceView, Cell.OnClickListener, Cell.OnClickActionListener,
        ExpandableListViewHolder.OnBindView {

    private static final String REFERENCE_LIST = "reference_list_";

    /**
     * Names passed to findViewByName in initXmlDelegate; a template that lacks a name leaves the
     * matching view field null.
     */
    public static final String CONTROL_NAME_LABEL = ".LABEL.";
    public static final String CONTROL_NAME_ERROR = ".ERROR.";
    public static final String CONTROL_NAME_LINE = ".LINE.";
    public static final String CONTROL_NAME_REFRESH = ".REFRESH.";
    public static final String CONTROL_NAME_CONTENT = ".CONTENT.";
    public static final String CONTROL_NAME_PROGRESS = ".PROGRESS.";
    public static final String CONTROL_NAME_EMPTY = ".EMPTY.";
    public static final String CONTROL_NAME_RECYCLER = ".RECYCLER.";

    /**
     * Copied from the cell template in initXmlDelegate and turned into RowsAdapter options in
     * getRowViewOptions; spanCol and spanSize of zero add no span option.
     */
    private CellTemplate.Orientation orientation = CellTemplate.Orientation.Vertical;
    private boolean disableCollapse = false;
    private int spanCol = 0;
    private int spanSize = 0;

    /**
     * Key returned by the latest loadReference call; presenter callbacks carrying any other key
     * are ignored.
     */
    private String requestKey = null;
    private final RowsAdapter rowsAdapter = new RowsAdapter();
    private final List<METValidator> validators = new ArrayList<>();
    private ViewHolderXmlDelegate delegate;
    private TextView label;
    private TextView labelError;
    private View line;
    private View btnRefresh;
    private View content;
    private View progress;
    private View empty;
    private RecyclerView recycler;
    private int focusColor;

    /**
     * Holds the current selection; getValue reads its name and getFkFieldValue its value.
     */
    private final References.ReferenceValues referenceValues;

    /**
     * Built lazily by getMvpDelegate and cached for the life of the view.
     */
    private MvpDelegate<EditorReferenceListCard> mMvpDelegate;

    private MvpDelegate mParentDelegate;

    @SuppressWarnings("unused")
    @InjectPresenter
    ReferencePresenter mPresenter;

    /**
     * mParentDelegate must be stored before the first getMvpDelegate call, because the delegate is
     * linked to its parent only when it is created; onCreate then injects mPresenter, which
     * loadData needs.
     */
    protected void initDelegate(MvpDelegate parentDelegate) {
        mParentDelegate = parentDelegate;
        getMvpDelegate().onCreate();
        getMvpDelegate().onAttach();
    }

    /**
     * The delegate is registered under the parent with this view's id turned into a string.
     */
    public MvpDelegate<EditorReferenceListCard> getMvpDelegate() {
        if (mMvpDelegate != null) return mMvpDelegate;
        mMvpDelegate = new MvpDelegate<>(this);
        mMvpDelegate.setParentDelegate(mParentDelegate, String.valueOf(getId()));

        return mMvpDelegate;
    }

    @Override
    protected void onDetachedFromWindow() {
        // State is saved before onDetach so the delegate can restore this view when it is attached
        // again.
        super.onDetachedFromWindow();
        getMvpDelegate().onSaveInstanceState();
        getMvpDelegate().onDetach();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getMvpDelegate().onAttach();
        applyRootAttr();
    }

    /**
     * referenceValues is assigned last, so it is still null while super and initDelegate run.
     * saveValue becomes a one-element list, even when it is null.
     */
    public EditorReferenceListCard(Context context, MvpDelegate parentDelegate, int id, String idList, Object saveValue) {
        super(context, id, idList, saveValue);
        initDelegate(parentDelegate);

        referenceValues = new References.ReferenceValues(Arrays.asList(saveValue));
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // The Office app type uses the primary color and the others use the accent color;
        // updateBottomColor applies it while the list has focus.
        focusColor = App.appType() == App.AppType.Office ? DrawableUtils.primaryColor(getActivity()) : DrawableUtils.accentColor(getActivity());
    }

    @Override
    protected String getRefTag() {
        return REFERENCE_LIST;
    }

    @Override
    public String getValue() {
        return referenceValues.getName();
    }

    @Override
    public boolean noSave() {
        return false;
    }

    @Override
    public EditorInterface webField(FieldsDescr.WebField wf) {
        super.webField(wf);
        initXmlDelegate();
        return this;
    }

    @Override
    public int getResourceId() {
        return 0;
    }

    @Override
    public EditorInterface setLabel(String label) {
        super.setLabel(label);
        if (this.label != null) this.label.setText(label);
        return this;
    }

    @Override
    public EditorInterface setRequired(boolean required) {
        if (required) addValidator(EditValidators.validatorEmpty);
        return this;
    }

    @Override
    public EditorInterface readOnly() {
        return this;
    }

    @Override
    public EditorInterface focusManager(FocusManager focusManager) {
        this.focusManager = focusManager;
        return this;
    }

    @Override
    public EditorInterface setValue(String value) {
        return this;
    }

    @Override
    public EditorInterface setError(String error) {
        if (labelError != null) labelError.setText(error);
        updateBottomColor();
        return this;
    }

    @Override
    public EditorInterface addValidator(METValidator validator) {
        if (validator != null) validators.add(validator);
        return this;
    }

    @Override
    public boolean validate() {
        setError(null);

        String value = getValue();
        for (METValidator validator : validators) {
            if (!validator.isValid(value == null ? "" : value, TextUtils.isEmpty(value))) {
                setError(validator.getErrorMessage());
                return false;
            }
        }
        return true;
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
        super.restoreInstanceState(savedInstanceState);
        setFkFieldValue(fkFieldValue);
    }

    @Override
    public Object getFkFieldValue() {
        fkFieldValue = referenceValues.getValue();
        return super.getFkFieldValue();
    }

    @Override
    public void setFkFieldValue(Object fkFieldValue) {
        super.setFkFieldValue(fkFieldValue);

        validate();
    }

    @Override
    public void onChangeFieldValue(EditorInterface fromEditor) {
        if (webField != null && fromEditor instanceof EditorRef) {
            EditorRef ef = (EditorRef) fromEditor;
            if (webField.getConnectField().equals(ef.fkFieldName)) {
                if (!DataJson.equals(connectFieldValue, ef.getFkFieldValue())) {
                    setValue(null);
                    setFkFieldValue(null);
                    referenceValues.clearValues();
                    connectFieldValue = ef.getFkFieldValue();
                    loadData();
                }
                changeValue();
                setError(null);
            }
        }
    }

    public void loadData() {
        // With no connect value, loading is skipped only when the connect field's editor exists
        // and is required. For example, an empty required field labelled "A" hides the list and
        // puts an error naming "A" in its place.
        if (getConnectFieldValue() == null) {
            boolean noConnectValue = true;
            if (webField != null && !TextUtils.isEmpty(webField.getConnectField())) {
                String fField = webField.getConnectField();
                LinkController linkController = getLinkController();
                EditorInterface fieldEditor = linkController.findField(fField);
                if (fieldEditor != null && fieldEditor.getField() != null && fieldEditor.getField().isRequired()) {
                    setReference(null);
                    setError("Необходимо заполнить значение \"" + fieldEditor.getLabel() + "\".");
                    noConnectValue = false;
                }
            }
            if (noConnectValue) {
                // Sends the values saved from the editors under the root view; the returned key
                // replaces requestKey, so replies to earlier requests are then ignored.
                requestKey = mPresenter.loadReference(fkFieldName, menu, idList, webField, getConnectFieldValue(), EditorsHelper.saveValues(LinkController.findRoot((ViewGroup) getParent())).toString(), true);
            }
        } else {
            requestKey = mPresenter.loadReference(fkFieldName, menu, idList, webField, getConnectFieldValue(), EditorsHelper.saveValues(LinkController.findRoot((ViewGroup) getParent())).toString(), true);
        }
    }

    public void setReference(References.Reference reference) {
        // Captured before the change; the call also syncs fkFieldValue from referenceValues.
        Object oldValue = getFkFieldValue();
        // Non-empty data replaces the selection source and rebuilds the adapter. A null reference
        // hides both content and empty, while a reference with no data shows the empty view.
        // changeValue fires only when the key really differs by DataJson.equals, and validate runs
        // in every case.
        if (reference != null && reference.getData() != null && reference.getData().length() != 0) {
            referenceValues.setReference(reference);
            createAdapter(reference);
            if (content != null) content.setVisibility(View.VISIBLE);
            if (empty != null) empty.setVisibility(View.GONE);
        } else {
            if (content != null) content.setVisibility(View.INVISIBLE);
            if (empty != null) empty.setVisibility(reference == null ? View.GONE : View.VISIBLE);
            referenceValues.clearValues();
        }
        if (!DataJson.equals(oldValue, getFkFieldValue())) changeValue();

        validate();
    }

    private void createAdapter(final References.Reference reference) {
        // Nothing is built without a recycler, since getRowView has to return it.
        if (recycler == null || reference == null) return;
        rowsAdapter.createRowView(false, new RowsAdapter.RowsViewExternal() {
            @Override
            public JSONDataAdapter newAdapter(RowsAdapter.RowViewType type) {
                try {
                    ReferenceAdapter.ReferenceDataAdapter ta = new ReferenceAdapter.ReferenceDataAdapter(reference, null);
                    ta.initTree();
                    return ta;
                } catch (JSONException e) {
                    App.showError(getActivity(), e.getMessage());
                }
                return null;
            }

            @Override
            public View getRowView(RowsAdapter.RowViewType type) {
                return recycler;
            }

            @Override
            public void getRowViewOptions(Set<RowsAdapter.RowsViewOptions> options) {
                if (orientation == CellTemplate.Orientation.Horizontal)
                    options.add(RowsAdapter.RowsViewOptions.OrientationHorizontal);
                if (disableCollapse)
                    options.add(RowsAdapter.RowsViewOptions.DisableCollapse);
                // The value is stored on the shared enum constant, so every user of Span sees the
                // latest setting. spanCol wins over spanSize. With spanSize, the column count is
                // root's measured width divided by it in whole numbers, for example 1080 px / 300
                // px = 3; an unmeasured root gives 0.
                if (spanCol > 0) {
                    RowsAdapter.RowsViewOptions.Span.value = spanCol;
                    options.add(RowsAdapter.RowsViewOptions.Span);
                } else if (spanSize > 0) {
                    RowsAdapter.RowsViewOptions.Span.value = root.getMeasuredWidth() / spanSize;
                    options.add(RowsAdapter.RowsViewOptions.Span);
                }
            }

            @Override
            public CellTemplate getCellTemplate() {
                CellTemplate cellTemplate = null;
                // Uses the "$REFERENCE" item of an Android template, or else a default
                // "$REFERENCE" template.
                if (webField != null && webField.getCellTemplate() != null && webField.getCellTemplate().type == CellTemplate.CellTemplateType.Android)
                    cellTemplate = webField.getCellTemplate().getItem("$REFERENCE", null);
                return cellTemplate == null ? new CellTemplate("$REFERENCE") : cellTemplate;
            }

            @Override
            public Context getContext() {
                return getActivity();
            }

            @Override
            public Object getListeners() {
                // This editor implements the cell click and bind interfaces, so it is handed over
                // as the listener object.
                return EditorReferenceListCard.this;
            }

            @Override
            public String getFilter() {
                return null;
            }

            @Override
            public View getListFooter() {
                return null;
            }
        });
        // The rows must exist before showCurrent can search them for the selection.
        rowsAdapter.show();
        showCurrent();
    }

    private void showCurrent() {
        // scroll to the first selected row
        if (rowsAdapter.getJsonAdapter() != null && referenceValues.hasSelected()) {
            for (Row row : rowsAdapter.getJsonAdapter().getData()) {
                if (referenceValues.isSelected(row.getData())) {
                    JSONObject object = row.getData();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (rowsAdapter.getRowsView() != null) {
                                rowsAdapter.getRowsView().showRow(object);
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    @Override
    public void bindViewHolder(ExpandableListViewHolder viewHolder, int position, Row row) {
        // Horizontal rows wrap their width; in the vertical orientation the layout params are left
        // as they are.
        if (orientation == CellTemplate.Orientation.Horizontal) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public boolean onClick(Cell cell, Row row, String actionName) {
        // Card selection opens a card script only for a data row with a positive id when the item
        // dictionary is positive, for example itemDic 12 gives "12_C". The action is consumed
        // either way. A virtual check acts as a plain click, any other action on a data row
        // selects it and posts EventDataRunAction, and rows without data return false.
        if (".CARD_SELECT.".equals(actionName)) {
            if (webField != null && webField.getItemDic() > 0 && row != null && row.getData() != null && row.getId() > 0) {
                ScriptNotificationActivity.start(webField.getIdAdmModule(), webField.getItemDic() + "_C", row.getData().optString("REL"), row.getId());
            }
            return true;
        }
        if (".VIRTUAL_CHECK.".equals(actionName)) {
            return onClick(cell, row);
        }
        if (row != null && row.isData()) {
            onClick(cell, row);
            App.postEvent(new EventsDataCard.EventDataRunAction(row, actionName));
            return true;
        }
        return false;
    }

    @Override
    public boolean onClick(Cell cell, Row row) {
        // A JSON error is printed and skips changeValue, but the list still redraws. Focus then
        // moves to the recycler so the focus styling applies, and the method returns true even for
        // a null row.
        if (row != null && row.isData()) {
            try {
                referenceValues.setValue(row.getData());
                changeValue();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rowsAdapter.notifyDataSetChanged();
        }
        if (recycler != null)
            recycler.requestFocus();
        return true;
    }

    public void initXmlDelegate() {
        // Runs only once, because a non-null delegate marks it as done. Without an Android
        // template on the web field, the editorReferenceList string resource is used as the
        // template.
        if (delegate != null) return;
        CellTemplate cellTemplate = null;
        if (webField != null && webField.getCellTemplate() != null && webField.getCellTemplate().type == CellTemplate.CellTemplateType.Android)
            cellTemplate = webField.getCellTemplate();
        if (cellTemplate == null)
            cellTemplate = new CellTemplate(getResources().getString(R.string.editorReferenceList));

        orientation = cellTemplate.orientation;
        disableCollapse = cellTemplate.disableCollapse;
        spanCol = cellTemplate.spanCol;
        // The spanSize dimension string is converted to pixels, with 0 as the fallback.
        spanSize = DimensionConverter.stringToDimensionPixelSize(cellTemplate.spanSize, EditorReferenceListCard.this, 0);

        delegate = new ViewHolderXmlDelegate(root, cellTemplate);
        View v = delegate.findViewByName(root, CONTROL_NAME_LABEL);
        if (v instanceof TextView) label = (TextView) v;
        v = delegate.findViewByName(root, CONTROL_NAME_RECYCLER);
        if (v instanceof RecyclerView) recycler = (RecyclerView) v;
        v = delegate.findViewByName(root, CONTROL_NAME_ERROR);
        if (v instanceof TextView) labelError = (TextView) v;
        line = delegate.findViewByName(root, CONTROL_NAME_LINE);
        btnRefresh = delegate.findViewByName(root, CONTROL_NAME_REFRESH);
        content = delegate.findViewByName(root, CONTROL_NAME_CONTENT);
        // Falling back to the recycler lets the progress and empty toggles still hide or show the
        // list.
        if (content == null) content = recycler;
        progress = delegate.findViewByName(root, CONTROL_NAME_PROGRESS);
        empty = delegate.findViewByName(root, CONTROL_NAME_EMPTY);

        // Moves focus to the recycler but returns false, so normal click and scroll handling still
        // runs.
        OnTouchListener onTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (recycler != null)
                    recycler.requestFocus();
                return false;
            }
        };
        if (btnRefresh != null) {
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
            btnRefresh.setOnTouchListener(onTouchListener);
        }

        if (recycler != null) {
            recycler.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The soft keyboard is hidden whenever the list gains focus.
                    if (hasFocus) App.hideInput(getActivity());
                    updateBottomColor();
                }
            });
            recycler.setOnTouchListener(onTouchListener);
        }
        root.setOnTouchListener(onTouchListener);

        updateBottomColor();
    }

    private void updateBottomColor() {
        // An error takes priority over focus, and focus over the idle state. The error branch
        // changes only the error label and the line, so the label and icon keep their previous
        // colors; focus and idle also hide the error label. Nothing is styled without a recycler.
        if (recycler == null) return;

        ViewGroup.LayoutParams layoutParams = line != null ? line.getLayoutParams() : null;
        if (labelError != null && !TextUtils.isEmpty(labelError.getText())) {
            if (labelError != null) labelError.setVisibility(View.VISIBLE);
            if (line != null) line.setBackgroundColor(0xFFE7492E);
            if (layoutParams != null)
                layoutParams.height = App.dpToPx(2);
        } else if (recycler.hasFocus()) {
            if (btnRefresh instanceof ImageView)
                ((ImageView) btnRefresh).setColorFilter(focusColor, PorterDuff.Mode.SRC_IN);
            if (label != null) label.setTextColor(focusColor);
            if (line != null) line.setBackgroundColor(focusColor);
            if (layoutParams != null)
                layoutParams.height = App.dpToPx(2);

            if (labelError != null) labelError.setVisibility(View.GONE);
        } else {
            if (btnRefresh instanceof ImageView)
                ((ImageView) btnRefresh).setColorFilter(0x44000000, PorterDuff.Mode.SRC_IN);
            if (label != null) label.setTextColor(0x44000000);
            if (line != null) line.setBackgroundColor(0x44000000);
            if (layoutParams != null)
                layoutParams.height = App.dpToPx(0.8f);

            if (labelError != null) labelError.setVisibility(View.GONE);
        }
        // Setting the params again makes the height change take effect.
        if (line != null) line.setLayoutParams(layoutParams);
    }

    @Override
    public void showProgress() {
        if (progress != null) progress.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's space while the progress view is shown.
        if (content != null) content.setVisibility(View.INVISIBLE);
        if (empty != null) empty.setVisibility(View.GONE);
    }

    public void hideProgress() {
        if (progress != null) progress.setVisibility(View.GONE);
        if (empty != null) empty.setVisibility(View.GONE);
        // Content is always shown here; setReference may hide it again afterwards.
        if (content != null) content.setVisibility(View.VISIBLE);
    }


    @Override
    public void _showError(String error, String key) {
        // The first parameter is compared with requestKey and the second is the message shown, so
        // only a reply to the current request hides the progress view.
        if (TextUtils.equals(requestKey, error)) {
            hideProgress();
            if (key != null) App.showError(getActivity(), key);
        }
    }

    @Override
    public void showCriticalError(String error, String key) {
        if (TextUtils.equals(requestKey, error)) {
            hideProgress();
            if (key != null) App.showError(getActivity(), key);
        }
    }

    @Override
    public void showData(String error, References.Reference reference) {
        // hideProgress must run first: it makes the content visible, and setReference can then
        // hide it again when the data is empty.
        if (TextUtils.equals(requestKey, error)) {
            hideProgress();
            setReference(reference);
        }
    }
}
