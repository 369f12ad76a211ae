/*
 * Shows a reference field as a list of cards in a RecyclerView, and the row the user picks becomes
 * the field's value. When the web field is set, initXmlDelegate builds the layout from a cell
 * template and finds the label, list, error text, underline and refresh button by control name.
 * loadData asks PreloadRefsPresenter for the reference and keeps the returned key. The matching
 * EventSetReference then reaches onSetReferenceEvent, which stores the reference, rebuilds the
 * list through RowsAdapter and scrolls to the selected row. Row clicks, validation and focus
 * changes all end in updateBottomColor, which restyles the underline, label and refresh icon.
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
import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.FieldsDescr;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;
import mdw.utils.drawable.DrawableUtils;

import org.greenrobot.eventbus.Subscribe;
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
import ru.alsano.events.EventsReference;
import ru.alsano.presentation.presenter.preloadrefs.PreloadRefsPresenter;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;
import ru.alsano.ui.fragment.adapter.RowsAdapter;
import ru.alsano.ui.fragment.adapter.reference.ReferenceAdapter;
import ru.alsano.ui.fragment.adapter.xml.ViewHolderXmlDelegate;

public class EditorReferenceListCardBK extends EditorRef implements Cell.OnClickListener, Cell.OnClickActionListener, ExpandableListViewHolder.OnBindView {
    private final static String REFERENCE_LIST = "reference_list_";
    /**
     * Control names that initXmlDelegate looks up in the template; a template without one of them
     * leaves the matching field null.
     */
    public static final String CONTROL_NAME_LINE = ".LINE.";
    public static final String CONTROL_NAME_RECYCLER = ".RECYCLER.";
    public static final String CONTROL_NAME_LABEL = ".LABEL.";
    public static final String CONTROL_NAME_ERROR = ".ERROR.";
    public static final String CONTROL_NAME_REFRESH = ".REFRESH.";
    /**
     * Replaced by the template's orientation in initXmlDelegate; createAdapter and bindViewHolder
     * read it to lay the cards out horizontally.
     */
    public CellTemplate.Orientation orientation = CellTemplate.Orientation.Vertical;
    /**
     * Holds the loaded reference and the selected row; getValue and getFkFieldValue both read from
     * it.
     */
    private final References.ReferenceValues referenceValues;
    private ViewHolderXmlDelegate delegate;
    private View line;
    private TextView label;
    private TextView labelError;
    private RecyclerView recycler;
    private View btnRefresh;
    private int focusColor;
    /**
     * Set by loadData. Until then only an event whose name is also null matches, because
     * TextUtils.equals treats two nulls as equal.
     */
    private String requestKey = null;
    private final RowsAdapter rowsAdapter = new RowsAdapter();
    /**
     * Checked in insertion order by validate, and the first failure sets the error.
     */
    private final List<METValidator> validators = new ArrayList<>();

    public EditorReferenceListCardBK(Context context, int level, String label, Object value) {
        super(context, level, label, value);
        // The initial value is wrapped in a one-element list to seed the selection.
        this.referenceValues = new References.ReferenceValues(Arrays.asList(value));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyRootAttr();
    }

    @Override
    public int getResourceId() {
        // No layout resource id is given; the visible controls come from the cell template in
        // initXmlDelegate.
        return 0;
    }

    @Override
    protected String getRefTag() {
        return REFERENCE_LIST;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The Office app type uses the primary color for focus; every other type uses the accent
        // color.
        focusColor = App.appType() == App.AppType.Office
                ? DrawableUtils.primaryColor(getActivity())
                : DrawableUtils.accentColor(getActivity());
    }

    @Override
    public Object getFkFieldValue() {
        // Refreshes the inherited field from the current selection, so a row click shows up here
        // without a separate setter call.
        fkFieldValue = referenceValues.getValue();
        return super.getFkFieldValue();
    }

    @Override
    public EditorInterface setValue(String value) {
        // Text values are ignored; the value changes only through row clicks and setReference.
        return this;
    }

    @Override
    public void setFkFieldValue(Object value) {
        super.setFkFieldValue(value);
        // Revalidates after every change, including the null set in onChangeFieldValue and the
        // value reapplied on restore.
        validate();
    }

    @Override
    public void onChangeFieldValue(final EditorInterface Editor) {
        // Reacts only when the changed editor is the one named as this field's connect field. If
        // its key really changed, the selection is cleared and the list reloaded. changeValue and
        // clearing the error happen in both cases.
        if (webField != null && Editor instanceof EditorRef) {
            final EditorRef edRef = (EditorRef) Editor;
            if (webField.getConnectField().equals(edRef.fkFieldName)) {
                if (!DataJson.equals(connectFieldValue, edRef.getFkFieldValue())) {
                    setValue(null);
                    setFkFieldValue(null);
                    connectFieldValue = edRef.getFkFieldValue();
                    // Reloads with the new connect value, which loadData passes to the presenter.
                    loadData();
                }
                changeValue();
                setError(null);
            }
        }
    }

    @Override
    public boolean noSave() {
        return false;
    }

    @Override
    public String getValue() {
        return referenceValues.getName();
    }

    @Override
    public EditorInterface webField(FieldsDescr.WebField webField) {
        super.webField(webField);
        // The delegate is built here because the cell template comes from the web field.
        initXmlDelegate();
        return this;
    }

    @Override
    public EditorInterface readOnly() {
        return this;
    }

    @Override
    public String getLabel() {
        return label != null && label.getText() != null ? label.getText().toString() : "";
    }

    @Override
    public EditorInterface setLabel(String text) {
        if (this.label != null) label.setText(text);
        return this;
    }

    @Override
    public EditorInterface setRequired(boolean required) {
        // Only adds a validator; setRequired(false) does not remove one added earlier.
        if (required) addValidator(EditValidators.validatorEmpty);
        return this;
    }

    @Override
    public EditorInterface focusManager(FocusManager focusManager) {
        this.focusManager = focusManager;
        return this;
    }

    @Override
    public EditorInterface setError(String error) {
        if (this.labelError != null) labelError.setText(error);
        // Every error change also restyles the underline and the error label's visibility.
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
        // The old message is cleared first, so a passing run leaves no error. A null value is
        // checked as "" with the empty flag true.
        setError(null);
        String val = getValue();
        for (METValidator validator : validators)
            if (!validator.isValid(val == null ? "" : val, TextUtils.isEmpty(val))) {
                setError(validator.getErrorMessage());
                return false;
            }
        return true;
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
    }

    @Override
    public void restoreInstanceState(Bundle state) {
        super.restoreInstanceState(state);
        // Puts the restored key back through the setter so the field is revalidated.
        setFkFieldValue(fkFieldValue);
    }

    @Subscribe
    public void onSetReferenceEvent(EventsReference.EventSetReference event) {
        // Ignores results for other fields or older requests by comparing the event name with the
        // last request key.
        if (TextUtils.equals(requestKey, event.name)) {
            setReference(event.reference);
        }
    }

    public void loadData() {
        // Sends the serialized values of every editor under the root found from the parent, which
        // must be a ViewGroup because of the cast. The returned key is kept for
        // onSetReferenceEvent.
        requestKey = PreloadRefsPresenter.loadReference(fkFieldName, menu, idList, webField, getConnectFieldValue(), EditorsHelper.saveValues(LinkController.findRoot((ViewGroup) getParent())).toString(), true);
    }

    public void setReference(References.Reference reference) {
        // The reference is stored before the list is built so that showCurrent can match the
        // selection against it. Validation runs last.
        this.referenceValues.setReference(reference);
        createAdapter(reference);
        validate();
    }

    private void createAdapter(final References.Reference reference) {
        // Without a recycler or a reference nothing is built, though setReference has already
        // stored the reference.
        if (recycler == null || reference == null) return;
        rowsAdapter.createRowView(false, new RowsAdapter.RowsViewExternal() {
            @Override
            public Context getContext() {
                return getActivity();
            }

            @Override
            public View getListFooter() {
                return null;
            }

            @Override
            public Object getListeners() {
                // Passing this editor routes cell clicks to the onClick methods and item binding
                // to bindViewHolder.
                return EditorReferenceListCardBK.this;
            }

            @Override
            public String getFilter() {
                return null;
            }

            @Override
            public CellTemplate getCellTemplate() {
                // Uses the "$REFERENCE" item of an Android-type template when there is one;
                // otherwise a default template with that name.
                CellTemplate cellTemplate = webField != null && webField.getCellTemplate() != null && webField.getCellTemplate().type == CellTemplate.CellTemplateType.Android
                        ? webField.getCellTemplate().getItem("$REFERENCE", null)
                        : null;
                return cellTemplate == null ? new CellTemplate("$REFERENCE") : cellTemplate;
            }

            @Override
            public void getRowViewOptions(Set<RowsAdapter.RowsViewOptions> options) {
                if (orientation == CellTemplate.Orientation.Horizontal)
                    options.add(RowsAdapter.RowsViewOptions.OrientationHorizontal);
            }

            @Override
            public View getRowView(RowsAdapter.RowViewType rowViewType) {
                return recycler;
            }

            @Override
            public JSONDataAdapter newAdapter(RowsAdapter.RowViewType rowViewType) {
                try {
                    return new ReferenceAdapter.ReferenceDataAdapter(reference, null);
                } catch (JSONException e) {
                    // A JSON error is shown to the user, and a null adapter is returned.
                    App.showError(getActivity(), e.getMessage());
                    return null;
                }
            }
        });
        rowsAdapter.show();
        // Runs after show() so that the adapter whose rows are searched already exists.
        showCurrent();
    }

    private void showCurrent() {
        // Stops if there is no adapter or nothing is selected.
        if (rowsAdapter.getJsonAdapter() == null || !referenceValues.hasSelected()) return;
        for (Row row : rowsAdapter.getJsonAdapter().getData())
            if (referenceValues.isSelected(row.getData())) {
                final JSONObject data = row.getData();
                // showRow is posted to the view's queue so it runs after the current update
                // instead of during it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (rowsAdapter.getRowsView() != null) rowsAdapter.getRowsView().showRow(data);
                    }
                });
                // Only the first selected row found is scrolled to.
                break;
            }
    }

    @Override
    public boolean onClick(Cell cell, Row row, String name) {
        // The virtual check column behaves like a plain row click.
        if (".VIRTUAL_CHECK.".equals(name))
            return onClick(cell, row);

        else if (row != null && row.isData() && Fields.isMenuItem(name)) {
            onClick(cell, row);
            ScriptNotificationActivity.start(webField.getIdAdmModule(), row.getData().optString("IDMENUITEM"), "", idList, EditorsHelper.saveValues(LinkController.findRoot((ViewGroup) getParent())).toString());
            return true;
        }

        return false;
    }

    @Override
    public boolean onClick(Cell cell, Row row) {
        // Only data rows change the selection. If the JSON fails, the trace is printed, but the
        // list is still refreshed.
        if (row != null && row.isData()) {
            try {
                referenceValues.setValue(row.getData());
                changeValue();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rowsAdapter.notifyDataSetChanged();
        }
        // Moves focus to the list so its focus listener applies the focus color. Returns true even
        // for non-data rows.
        if (recycler != null) recycler.requestFocus();
        return true;
    }

    @Override
    public void bindViewHolder(ExpandableListViewHolder holder, int position, Row row) {
        // In horizontal mode each card takes its content width; the cast expects RecyclerView
        // layout params.
        if (orientation == CellTemplate.Orientation.Horizontal)
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).width = RecyclerView.LayoutParams.WRAP_CONTENT;
    }

    public void initXmlDelegate() {
        // Only the first call builds the delegate and wires up the listeners.
        if (delegate != null) return;

        CellTemplate cellTemplate = null;
        if (webField != null && webField.getCellTemplate() != null && webField.getCellTemplate().type == CellTemplate.CellTemplateType.Android)
            cellTemplate = webField.getCellTemplate();
        // Falls back to the template stored in the editorReferenceList string resource.
        if (cellTemplate == null) cellTemplate = new CellTemplate(getResources().getString(R.string.editorReferenceList));
        orientation = cellTemplate.orientation;

        delegate = new ViewHolderXmlDelegate(getRoot(), cellTemplate);
        // Each lookup is type-checked, so a control of the wrong type stays null like a missing
        // one.
        View view = delegate.findViewByName(getRoot(), CONTROL_NAME_LABEL);
        if (view instanceof TextView) label = (TextView) view;

        view = delegate.findViewByName(getRoot(), CONTROL_NAME_RECYCLER);
        if (view instanceof RecyclerView) recycler = (RecyclerView) view;

        view = delegate.findViewByName(getRoot(), CONTROL_NAME_ERROR);
        if (view instanceof TextView) labelError = (TextView) view;

        line = delegate.findViewByName(getRoot(), CONTROL_NAME_LINE);

        btnRefresh = delegate.findViewByName(getRoot(), CONTROL_NAME_REFRESH);

        // Sends focus to the list and returns false, so the touch still reaches normal click
        // handling, such as the refresh button.
        final View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (recycler != null) recycler.requestFocus();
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
            btnRefresh.setOnTouchListener(touchListener);
        }

        if (recycler != null) {
            recycler.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Hides the soft keyboard when the list gains focus.
                    if (hasFocus) App.hideInput(getActivity());
                    updateBottomColor();
                }
            });
            recycler.setOnTouchListener(touchListener);
        }
        root.setOnTouchListener(touchListener);

        updateBottomColor();
    }

    private void updateBottomColor() {
        // Without a recycler, no styling is applied.
        if (recycler == null) return;
        ViewGroup.LayoutParams params = line != null ? line.getLayoutParams() : null;
        // An error shows the error label and a 2dp underline in its own color; the label and icon
        // colors stay as they were.
        if (labelError != null && !TextUtils.isEmpty(labelError.getText())) {
            if (labelError != null) labelError.setVisibility(VISIBLE);
            if (line != null) line.setBackgroundColor(-1619666);
            if (params != null)
                params.height = App.dpToPx(2);
        } else {
            // Focused: focusColor tint on the icon, label and underline, with a 2dp underline.
            // Otherwise 0x44000000 with a 0.8dp underline.
            if (recycler.hasFocus()) {
                if (btnRefresh instanceof ImageView)
                    ((ImageView) btnRefresh).setColorFilter(focusColor, PorterDuff.Mode.SRC_IN);
                if (label != null)
                    label.setTextColor(focusColor);
                if (line != null)
                    line.setBackgroundColor(focusColor);
                if (params != null)
                    params.height = App.dpToPx(2);
            } else {
                if (btnRefresh instanceof ImageView)
                    ((ImageView) btnRefresh).setColorFilter(0x44000000, PorterDuff.Mode.SRC_IN);
                if (label != null)
                    label.setTextColor(0x44000000);
                if (line != null)
                    line.setBackgroundColor(0x44000000);
                if (params != null)
                    params.height = App.dpToPx(0.8f);
            }
            if (labelError != null) labelError.setVisibility(GONE);
        }
        // The params are set again so the height change is applied; they are null only when there
        // is no line view.
        if (line != null) line.setLayoutParams(params);
    }

}
