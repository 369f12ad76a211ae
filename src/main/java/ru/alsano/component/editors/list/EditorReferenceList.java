/*
 * Shows a reference as an inline RecyclerView list and keeps the selected key (fkFieldValue) and
 * its display name (value) in step with a ReferenceListAdapter. The constructor binds a reference
 * already held by ModelData, or asks ModelData to load it. A loaded reference arrives as an
 * EventSetReference bus event, which rebuilds the adapter through setReference. The editor is
 * passed to the adapter as its cell click listener, so onClick reads the adapter's current name
 * and key back and revalidates. Validators run against the display name, and updateBottomColor
 * restyles the label, refresh button and underline from the error text and the list's focus.
 */
package ru.alsano.component.editors.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.validation.METValidator;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;
import mdw.utils.drawable.DrawableUtils;

import org.greenrobot.eventbus.Subscribe;

import ru.alsano.R;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.References;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.EditorLayout;
import ru.alsano.component.editors.helper.FocusManager;
import ru.alsano.component.editors.helper.mask.EditValidators;
import ru.alsano.core.App;
import ru.alsano.events.EventsReference;

public class EditorReferenceList extends EditorLayout implements Cell.OnClickListener {

    /**
     * Prefix for the Bundle keys that saveInstanceState writes and restoreInstanceState reads, so
     * both must build the same key strings.
     */
    private static final String REFERENCE_LIST = "reference_list_";

    private TextView label;
    private RecyclerView list;
    private TextView labelError;
    /**
     * Checked in insertion order by validate; the first one that fails sets the error and ends the
     * check.
     */
    private List<METValidator> validators = new ArrayList<>();

    private FocusManager focusManager;

    /**
     * Cached display name; getValue overwrites it from the adapter whenever one is attached, so
     * the stored text only matters while there is no adapter.
     */
    private String value;
    private View lineBottom;
    private int primaryColor;
    private boolean required;
    private ImageButton btnRefresh;

    private boolean fkFieldIsField;
    private String fkFieldName;
    /**
     * Key of the selected reference row; null counts as empty (see isEmpty). It is handed to each
     * new adapter, which starts with it as its current value.
     */
    private Object fkFieldValue;
    private boolean requireSearch;

    /**
     * refName names the reference to show and is also the name matched against EventSetReference
     * events. If the reference is not held yet, a load is requested and binding happens later in
     * onSetReferenceEvent. An empty refName skips loading and binds whatever get returned, so a
     * null there leaves the list without an adapter.
     */
    public EditorReferenceList(Context context, int idAdmInputColumns, String refName, Object fkFieldValue) {
        super(idAdmInputColumns, context);
        // Subscribed here rather than on attach, so a load result can reach the editor even before
        // it is attached; the matching unsubscribe is in onDetachedFromWindow.
        App.subscribe(this);
        this.fkFieldName = refName;
        this.fkFieldValue = fkFieldValue;
        References.Reference reference = ModelData.getReferences().get(refName);
        if (!TextUtils.isEmpty(refName) && reference == null)
            ModelData.getReferences().loadReference(refName);
        else
            setReference(reference);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops bus delivery of reference events once the view leaves the window.
        App.unsubscribe(this);
        super.onDetachedFromWindow();
    }

    /**
     * Builder-style flag setter that returns this for chaining; the flag is only read back through
     * isFkFieldIsField.
     */
    public EditorReferenceList fkFieldIsField() {
        this.fkFieldIsField = true;
        return this;
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        primaryColor = DrawableUtils.primaryColor(getActivity());
        label = root.findViewById(R.id.label);
        list = root.findViewById(R.id.list);
        list.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        list.setItemAnimator(new DefaultItemAnimator());
        lineBottom = root.findViewById(R.id.lineBottom);
        labelError = root.findViewById(R.id.labelError);

        btnRefresh = root.findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the reference again with the extra true flag; the result comes back
                // through onSetReferenceEvent, which replaces the adapter.
                ModelData.getReferences().loadReference(fkFieldName, true);
            }
        });

        // Shared by the root, the list and the refresh button: any touch moves focus to the list,
        // and returning false lets the touched view still handle the event itself.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditorReferenceList.this.list.requestFocus();
                return false;
            }
        };

        list.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the soft keyboard, because the list takes no typed input.
                if (hasFocus)
                    App.hideInput(EditorReferenceList.this.getActivity());

                // Runs on both gaining and losing focus, so the accent color and underline
                // thickness follow the focus state.
                updateBottomColor();
            }
        });

        root.setOnTouchListener(onTouchListener);
        list.setOnTouchListener(onTouchListener);
        btnRefresh.setOnTouchListener(onTouchListener);

        // Sets the starting look before any focus or error change.
        updateBottomColor();
    }

    @Override
    public int getResourceId() {
        return R.layout.editor_refernce_list;
    }

    @Override
    public boolean noSave() {
        return false;
    }

    /**
     * Makes no change here, so the list stays selectable.
     */
    @Override
    public EditorInterface readOnly() {
        return this;
    }

    /**
     * Every reference load result passes through here; only the one whose name equals fkFieldName
     * replaces the adapter.
     */
    @Subscribe
    public void onSetReferenceEvent(EventsReference.EventSetReference event) {
        if (TextUtils.equals(fkFieldName, event.name))
            setReference(event.reference);
    }

    public boolean isFkFieldIsField() {
        return fkFieldIsField;
    }

    public String getFkFieldName() {
        return fkFieldName;
    }

    /**
     * While an adapter exists, its current key wins and is copied into fkFieldValue, so the field
     * also keeps the last adapter selection.
     */
    public Object getFkFieldValue() {
        if (getAdapter() != null)
            fkFieldValue = getAdapter().getValue();

        return fkFieldValue;
    }

    /**
     * A null key also clears the display name. The key is then forwarded to the adapter, which
     * searches its rows for a match, and the result is revalidated.
     */
    public void setFkFieldValue(Object fkFieldValue) {
        this.fkFieldValue = fkFieldValue;

        if (fkFieldValue == null)
            setValue(null);

        if (getAdapter() != null)
            getAdapter().setValue(fkFieldValue);

        validate();
    }

    @Override
    public String getValue() {
        if (getAdapter() != null)
            value = getAdapter().getName();

        return value;
    }

    @Override
    public EditorInterface setValue(String value) {
        this.value = value;
        return this;
    }

    /**
     * Builds a fresh adapter around the current fkFieldValue. A null reference, or an exception
     * while building (the adapter constructor declares JSONException), leaves the list with no
     * adapter. The recycled view pool is cleared so views held for the previous adapter are not
     * reused for the new rows, and validation reruns afterwards.
     */
    public void setReference(References.Reference reference) {
        ReferenceListAdapter adapter = null;
        if (reference != null)
            try {
                adapter = new ReferenceListAdapter(reference, fkFieldValue, this);
            } catch (Exception e) {
            }
        list.getRecycledViewPool().clear();
        list.setAdapter(adapter);
        validate();
    }

    /**
     * setReference is the only place in this class that sets the list's adapter, so the result is
     * either null or a ReferenceListAdapter.
     */
    private ReferenceListAdapter getAdapter() {
        return (ReferenceListAdapter) this.list.getAdapter();
    }

    @Override
    public boolean onClick(Cell cell, Row rowData) {
        if (getAdapter() != null) {
            setValue(getAdapter().getName());
            setFkFieldValue(getAdapter().getValue());
        }

        // Keeps focus on the list after a pick, so the underline shows the focused color.
        list.requestFocus();
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness depends on the key only, not on the display name.
        return fkFieldValue == null;
    }

    /**
     * A null or empty message hides the error label on the restyle that follows; any text shows
     * the label and switches the underline to the error color.
     */
    @Override
    public EditorInterface setError(String error) {
        labelError.setText(error);
        updateBottomColor();
        return this;
    }

    @Override
    public EditorInterface addValidator(METValidator validator) {
        if (validator != null)
            validators.add(validator);
        return this;
    }

    @Override
    public boolean validate() {
        setError(null);

        String value = getValue();
        for (METValidator validator : validators)
            if (!validator.isValid(value != null ? value : "", TextUtils.isEmpty(value))) {
                setError(validator.getErrorMessage());
                return false;
            }

        return true;
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        outState.putString(REFERENCE_LIST + "fkFieldName", fkFieldName);
        // Saves the key through getFkFieldValue so the adapter's current selection is what gets
        // stored; the cast requires the key object to be Serializable.
        outState.putSerializable(REFERENCE_LIST + "fkFieldValue", (Serializable) getFkFieldValue());
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        super.restoreInstanceState(inState);
        fkFieldName = inState.getString(REFERENCE_LIST + "fkFieldName");
        // Goes through setFkFieldValue, so an existing adapter searches for the restored key and
        // validation reruns.
        setFkFieldValue(inState.getSerializable(REFERENCE_LIST + "fkFieldValue"));
    }

    @Override
    public String getLabel() {
        return label.getText() != null ? label.getText().toString() : "";
    }

    @Override
    public EditorInterface setLabel(String value) {
        label.setText(value);
        return this;
    }

    /**
     * A true value adds the empty-value validator; a later false does not remove one already
     * added.
     */
    @Override
    public EditorInterface setRequired(boolean value) {
        this.required = value;

        if (value)
            addValidator(EditValidators.validatorEmpty);

        return this;
    }

    @Override
    public EditorInterface focusManager(FocusManager focusManager) {
        this.focusManager = focusManager;
        return this;
    }

    /**
     * Three looks. With no error and a focused list, the label, button and underline take the
     * primary color and the underline is 2dp high. With no error and no focus, they take one fixed
     * color and the underline is 0.8dp high. With an error, only the underline changes, to a fixed
     * error color at 2dp, and the error label is shown.
     */
    private void updateBottomColor() {
        ViewGroup.LayoutParams params = lineBottom.getLayoutParams();
        if (TextUtils.isEmpty(labelError.getText())) {
            if (list.hasFocus()) {
                lineBottom.setBackgroundColor(primaryColor);
                btnRefresh.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                label.setTextColor(primaryColor);
                params.height = App.dpToPx(2);
            } else {
                lineBottom.setBackgroundColor(0x44000000);
                btnRefresh.setColorFilter(0x44000000, PorterDuff.Mode.SRC_IN);
                label.setTextColor(0x44000000);
                params.height = App.dpToPx(0.8f);
            }
            labelError.setVisibility(GONE);
        } else {
            lineBottom.setBackgroundColor(0xffe7492e);
            labelError.setVisibility(VISIBLE);
            params.height = App.dpToPx(2);
        }
        // The changed height takes effect only after the params are set back on the view, which
        // requests a new layout.
        lineBottom.setLayoutParams(params);
    }

}
