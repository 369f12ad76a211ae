/*
 * Card-style editor for a reference field whose value is a JSON object kept as a string. When the
 * field description carries an Android cell template, a view-holder delegate binds that JSON onto
 * the root layout and finds named views for the error text, the select prompt and the clear
 * button. Clicks tagged with the select or clear action open the reference dialog or reset the
 * value. Values set directly, returned from the dialog or restored from saved state all pass
 * through setValue, which rebinds the views and reruns validation. webField must run before
 * setValue, or binding and the three named views are skipped.
 */
package ru.alsano.component.editors.reference;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.FieldsDescr;
import mdw.tablefix.adapter.Row;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.component.editors.helper.mask.EditValidators;
import ru.alsano.ui.fragment.adapter.xml.ViewHolderXmlDelegate;
import ru.alsano.ui.fragment.reference.ReferenceDialog;

/*** редактор для работы с полем типа REFERENCE ***/

public class EditorReferenceCard extends EditorRefDialog {
    /**
     * View names and action tags looked up in the cell template; the clear button's view name
     * differs from the clear action tag.
     */
    private static final String REFERENCE_ERROR_VIEW = ".ERROR_MSG.";
    private static final String SELECT_REFERENCE_VIEW = ".SELECT_REFERENCE_MSG.";
    private static final String SELECT_REFERENCE_ACTION = ".SELECT_REFERENCE.";
    private static final String CLEAR_REFERENCE_ACTION = ".CLEAR_REFERENCE.";
    private static final String CLEAR_REFERENCE_VIEW = ".CLEAR_REFERENCE._ACTION";
    private final List<METValidator> validators = new ArrayList<>();
    /**
     * Raw JSON string last accepted by setValue, or null when the given text was null or did not
     * parse.
     */
    private String value;
    private ViewHolderXmlDelegate delegate;
    private View errorMsgView;
    private View selectView;
    private View clearView;

    public EditorReferenceCard(Context context, int inflateId, String editorTag, Object parent) {
        super(context, inflateId, editorTag, parent);
    }

    @Override
    public int getResourceId() {
        return 0;
    }

    /*** инициация параметров компонента ***/

    @Override
    public EditorInterface initId(int id) {
        super.initId(id);
        // A reference dialog with this editor's id may already be in the fragment manager after
        // recreation; its listener is reattached so its result reaches this editor.
        final ReferenceDialog f = (ReferenceDialog) getActivity().getSupportFragmentManager().findFragmentByTag(getReferenceDialogId());
        if (f != null) {
            f.setOnReturnValues(this);
        }
        return this;
    }

    /*** инициация параметров компонента и XML делегата ***/

    @Override
    public EditorInterface webField(FieldsDescr.WebField wf) {
        super.webField(wf);
        // The delegate needs the cell template that super.webField has just stored, so it is built
        // afterwards.
        initXmlDelegate();
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyRootAttr();
    }

    @Override
    public String prepareValue(JSONObject jo, Field field) {
        // A missing field gives an empty string from optString, which fails to parse, so the
        // result falls back to "{}"; valid JSON is reserialized.
        String val = "{}";
        try {
            val = new JSONObject(jo.optString(field.getName())).toString();
        } catch (JSONException e) {
        }
        return val;
    }

    /**
     * Устанавливает значение
     *
     * @param value - значение
     * @return - универсальный редактор
     */
    @Override
    public EditorInterface setValue(String value) {
        JSONObject jo;
        // Null or unparsable input binds an empty object and clears the stored value, so getValue
        // then returns null.
        try {
            jo = new JSONObject(value);
            this.value = value;
        } catch (Exception e) {
            jo = new JSONObject();
            this.value = null;
        }
        // Binding first updates the select and clear visibility before validation may show an
        // error.
        bindView(jo);
        validate();
        return this;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public EditorInterface addValidator(METValidator validator) {
        if (validator != null) {
            validators.add(validator);
        }
        return this;
    }

    @Override
    public boolean validate() {
        setError(null);

        // Validators run in insertion order against the foreign-key value as text ("" when null);
        // the first failure shows its message and stops the loop.
        for (METValidator validator : validators) {
            String s = "";
            if (getFkFieldValue() != null)
                s = getFkFieldValue().toString();
            if (!validator.isValid(s, this.isEmpty())) {
                setError(validator.getErrorMessage());
                return false;
            }
        }

        return true;
    }

    @Override
    public EditorInterface setError(String error) {
        if (errorMsgView != null) {
            // An empty or null message hides the error view; any other text shows it.
            errorMsgView.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
            if (errorMsgView instanceof TextView)
                ((TextView) errorMsgView).setText(error);
        }
        // A real error also pulls focus to this editor.
        if (!TextUtils.isEmpty(error))
            focusRequest();
        return this;
    }

    @Override
    public EditorInterface readOnly() {
        getRoot().setEnabled(false);
        return this;
    }

    @Override
    public EditorInterface setRequired(boolean required) {
        // Passing false leaves earlier validators in place, and each call with true appends
        // another copy of the empty check.
        if (required)
            addValidator(EditValidators.validatorEmpty);
        return this;
    }

    @Override
    public void focusRequest() {
        if (focusManager != null) {
            focusManager.focusRequest(this);
        }
        root.requestFocus();
    }

    // ********************** XML делегат  ******************************************************************************

    /***
     * Делегат для анализа данных из xml
     ***/

    public void initXmlDelegate() {
        // Built only once, and only for Android-type templates; other templates leave every named
        // view null.
        if (delegate == null && webField != null && webField.getCellTemplate().type == CellTemplate.CellTemplateType.Android) {
            delegate = new ViewHolderXmlDelegate(getRoot(), webField.getCellTemplate());
            selectView = delegate.findViewByName(getRoot(), SELECT_REFERENCE_VIEW);
            errorMsgView = delegate.findViewByName(getRoot(), REFERENCE_ERROR_VIEW);
            clearView = delegate.findViewByName(getRoot(), CLEAR_REFERENCE_VIEW);

            // Keeps the clear button drawn above overlapping siblings.
            if (clearView != null)
                clearView.bringToFront();
        }
    }

    /***
     * Делегат для заполнения данных xml
     ***/
    private void bindView(JSONObject jsonObject) {
        if (delegate != null)
            delegate.bind(getRoot(), EditorsHelper.getFields(jsonObject), jsonObject, new ViewHolderXmlDelegate.OnClickActionListener() {
                @Override
                public boolean onClickAction(Row row, String actionTag) {
                    if (SELECT_REFERENCE_ACTION.equals(actionTag)) {
                        onButtonClick();
                        return true;
                    }
                    if (CLEAR_REFERENCE_ACTION.equals(actionTag)) {
                        // Clearing reuses the dialog-return path with null JSON, so setValue(null)
                        // empties the value and rebinds an empty object.
                        onReturnValue(null, "", null);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onLongClickAction(Row row, String actionTag) {
                    return false;
                }
            });

        // The select prompt shows only while empty and the clear button only while filled; both
        // are reapplied on every bind.
        if (selectView != null)
            selectView.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
        if (clearView != null) {
            clearView.setVisibility(isEmpty() ? View.GONE : View.VISIBLE);
            clearView.bringToFront();
        }
    }

    @Override
    public void onReturnValue(Object fieldValue, String filter, JSONObject json) {
        super.onReturnValue(fieldValue, filter, json);
        // A null result from the dialog clears the value; otherwise the returned object becomes
        // the new value.
        setValue(json == null ? null : json.toString());
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // The key is the reference tag plus "Value" and must match the one read in
        // restoreInstanceState.
        outState.putString(getRefTag() + "Value", getValue());
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
        super.restoreInstanceState(savedInstanceState);
        // A missing key yields null, which clears the value; setValue also rebinds and
        // revalidates.
        setValue(savedInstanceState.getString(getRefTag() + "Value"));
    }
}
