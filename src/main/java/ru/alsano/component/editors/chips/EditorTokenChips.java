/*
 * The value lives only in the adapter's JSONArray. valueToChips turns a ';'-separated string into
 * entries with ID and NAME keys and installs a fresh ChipsAdapter, while getValue and getValueList
 * read the IDs back from that array. Names come from the reference named by fkField, which
 * setFkField starts loading; when an EventSetReference for that name arrives, the value is applied
 * again so ids get names. Picks from the dialog are appended through onReturnValue and removals
 * arrive through onItemRemoved; both end in validate, which drives the error label and the bottom
 * line colors.
 */
package ru.alsano.component.editors.chips;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mdw.utils.drawable.DrawableUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.References;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.EditorLayout;
import ru.alsano.component.editors.chips.dialog.ChipsListDialog;
import ru.alsano.component.editors.helper.FocusManager;
import ru.alsano.component.editors.helper.mask.EditValidators;
import ru.alsano.core.App;
import ru.alsano.events.EventsReference;
import ru.alsano.presentation.view.reference.ReferenceDialogView;

/**
 * Editor whose value is a ';'-joined list of reference ids, shown as chips labelled with reference
 * names. Picks come from ChipsListDialog. The editor listens on the event bus from construction
 * until detach, and again whenever it is attached.
 */
public class EditorTokenChips extends EditorLayout implements ReferenceDialogView.ReferenceCallback, ChipsAdapter.OnRemoveListener {
    /**
     * Prefix for the dialog's fragment tag and for the key under which the value is saved in
     * instance state.
     */
    private static final String TOKEN_CHIPS = "token_chips_";
    private RecyclerView chips;
    private TextView label;
    private TextView labelError;
    private ImageButton btnReference;
    private FrameLayout lineBottom;
    private String fkField;
    private int primaryColor;
    private boolean requireSearch = false;
    /**
     * When false, valueToChips keeps only the last distinct id, so a new pick replaces the old
     * one.
     */
    private boolean multySelect = false;
    /**
     * Checked in order by validate; setRequired adds the empty check to this list.
     */
    private List<METValidator> validators = new ArrayList<>();
    private boolean required;
    private FocusManager focusManager = null;

    public EditorTokenChips(Context context, int layoutId) {
        super(layoutId, context);
        App.subscribe(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        App.subscribe(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        App.unsubscribe(this);
        super.onDetachedFromWindow();
    }


    @Override
    public int getResourceId() {
        return R.layout.editor_token_chip;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        primaryColor = DrawableUtils.primaryColor(getActivity());
        label = (TextView) root.findViewById(R.id.label);
        chips = (RecyclerView) root.findViewById(R.id.chips);
        btnReference = (ImageButton) root.findViewById(R.id.btnReference);
        lineBottom = (FrameLayout) root.findViewById(R.id.lineBottom);
        labelError = (TextView) root.findViewById(R.id.labelError);

        chips.addItemDecoration(new SpacingItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.chip_item_space),
                getResources().getDimensionPixelOffset(R.dimen.chip_item_space)));

        chips.setLayoutManager(ChipsLayoutManager.newBuilder(context)
                .setOrientation(1)
                .build());

        chips.getRecycledViewPool().setMaxRecycledViews(1, 10);

        btnReference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                ArrayList<Object> deselectItems = new ArrayList<>();
                // The dialog gets the label text, the reference name, the ids already chosen (null
                // when there are none), the search flag and this editor as the callback for picks.
                ChipsListDialog dialog = ChipsListDialog.newInstance(label.getText().toString(), fkField, getValueList(), requireSearch, EditorTokenChips.this);
                dialog.show(getActivity().getSupportFragmentManager(), TOKEN_CHIPS + chips.getId());
            }
        });

        // Touching the row, the list or the button hides the keyboard and moves focus to the list,
        // so updateBottomColor shows the focused state. Returning false lets the touch go on to
        // normal handling, so the button's click still fires.
        OnTouchListener onTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                App.hideInput(getActivity());
                chips.requestFocus();
                return false;
            }
        };

        chips.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateBottomColor();
            }
        });

        root.setOnTouchListener(onTouchListener);
        chips.setOnTouchListener(onTouchListener);
        btnReference.setOnTouchListener(onTouchListener);

        updateBottomColor();
    }

    @Override
    public EditorInterface initId(int id_) {
        // The inherited id is set to id_ - 1 and the list takes id_ itself. The dialog tag is
        // built from the list id, so a dialog the fragment manager restored is found here and
        // given this editor as its callback again.
        super.initId(id_ - 1);
        chips.setId(id_);
        ChipsListDialog dialog = (ChipsListDialog) getActivity().getSupportFragmentManager().findFragmentByTag(TOKEN_CHIPS + chips.getId());
        if (dialog != null)
            dialog.setOnReturnValues(this);
        return this;
    }

    public EditorTokenChips setMultySelect(boolean multySelect) {
        this.multySelect = multySelect;
        return this;
    }

    public EditorTokenChips requireSearch(boolean requireSearch) {
        this.requireSearch = requireSearch;
        return this;
    }

    public EditorTokenChips fkFieldIsField() {
        return this;
    }

    public EditorTokenChips setFkField(String fkField) {
        this.fkField = fkField;
        // The reference is loaded only when a name is given and it is not cached; until it
        // arrives, valueToChips shows raw ids as names.
        if (!TextUtils.isEmpty(this.fkField) && ModelData.getReferences().get(fkField) == null)
            ModelData.getReferences().loadReference(fkField);
        return this;
    }

    @Override
    public String getValue() {
        ChipsAdapter adapter = getAdapter();
        // Null, not an empty string, stands for no value; isEmpty and validate rely on this.
        if (adapter == null || adapter.getItemCount() == 0)
            return null;
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < adapter.getChipsEntities().length(); i++) {
            try {
                // Each id is prefixed with ';' and the leading one is dropped at the end: ids 5
                // and 7 give ";5;7" and then "5;7".
                value.append(";").append(adapter.getChipsEntities().getJSONObject(i).optString(adapter.getFieldKey()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value.deleteCharAt(0).toString();
    }

    public ArrayList<Object> getValueList() {
        ChipsAdapter adapter = getAdapter();
        // Returns null rather than an empty list when there are no chips.
        if (adapter == null || adapter.getItemCount() == 0)
            return null;

        ArrayList<Object> value = new ArrayList<>();
        for (int i = 0; i < adapter.getChipsEntities().length(); i++) {
            try {
                String valueItem = adapter.getChipsEntities().getJSONObject(i).optString(adapter.getFieldKey());
                value.add(valueItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    @Override
    public EditorInterface setValue(String value) {
        valueToChips(value);
        // Validation runs after every rebuild, so loading a value, a dialog pick or a reference
        // reload all refresh the error.
        validate();
        return this;
    }

    private void valueToChips(String value) {
        if (value == null)
            value = "";
        // A null reference is allowed; each chip then uses its id as its name.
        References.Reference reference = ModelData.getReferences().get(fkField);
        Set<Object> set = new HashSet<>();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = null;
        // Blank pieces are skipped and repeats dropped: "5; 7;5;" yields chips 5 and 7, in
        // first-seen order.
        for (String valueItem : value.split(";")) {
            valueItem = valueItem.trim();
            if (TextUtils.isEmpty(valueItem))
                continue;

            try {
                String tagName = null;
                if (reference != null) {
                    JSONObject reffJsonObject = reference.search(valueItem);
                    // The null default on optString lets a found entry without a name still fall
                    // back to the id below.
                    if (reffJsonObject != null)
                        tagName = reffJsonObject.optString(reference.getFieldNameNAME(), null);
                }
                if (!set.contains(valueItem)) {
                    set.add(valueItem);
                    jsonObject = new JSONObject().put("ID", valueItem)
                            .put("NAME", tagName == null ? valueItem : tagName);
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // jsonObject holds the last newly added entry, so with "5;7" single select keeps only 7.
        // An all-blank value leaves it null, and the empty array stays.
        if (!multySelect) {
            if (jsonObject != null)
                jsonArray = new JSONArray().put(jsonObject);
        }
        // Chips are read-only when the button is hidden, so readOnly must be called before
        // setValue for the close buttons to be hidden. A new adapter is made on every call.
        ChipsAdapter adapter = new ChipsAdapter(getContext(), jsonArray, "ID", "NAME", this, btnReference.getVisibility() == View.GONE);
        chips.setAdapter(adapter);
    }

    private ChipsAdapter getAdapter() {
        return (ChipsAdapter) chips.getAdapter();
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(getValue());
    }

    @Override
    public EditorInterface addValidator(METValidator validator) {
        if (validator != null)
            this.validators.add(validator);
        return this;
    }

    @Override
    public boolean validate() {
        setError(null);
        String value = getValue();
        for (METValidator validator : validators) {
            // A null value is passed as an empty string with the empty flag set, and the first
            // failing validator's message becomes the error.
            if (!validator.isValid(value == null ? "" : value, TextUtils.isEmpty(value))) {
                setError(validator.getErrorMessage());
                return false;
            }
        }
        return true;
    }

    @Override
    public EditorInterface setError(String error) {
        labelError.setText(error);
        updateBottomColor();
        return this;
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // Only the joined ids are saved; names are looked up again when restoring runs setValue.
        outState.putString(TOKEN_CHIPS + "FieldValue", getValue());
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
        super.restoreInstanceState(savedInstanceState);
        setValue(savedInstanceState.getString(TOKEN_CHIPS + "FieldValue"));
    }

    @Override
    public String getLabel() {
        return label.getText() == null ? "" : label.getText().toString();
    }

    @Override
    public EditorInterface setLabel(String label_) {
        label.setText(label_);
        return this;
    }

    @Override
    public EditorInterface readOnly() {
        btnReference.setVisibility(View.GONE);
        return this;
    }

    @Override
    public EditorInterface setRequired(boolean required) {
        this.required = required;
        // Passing false does not remove an empty check added by an earlier call.
        if (required)
            addValidator(EditValidators.validatorEmpty);
        return this;
    }

    @Override
    public EditorInterface focusManager(FocusManager manager) {
        focusManager = manager;
        return this;
    }

    @Subscribe
    public void onSetReferenceEvent(EventsReference.EventSetReference event) {
        // Only events for this editor's reference apply the current ids again, replacing raw ids
        // with names that are now available.
        if (TextUtils.equals(fkField, event.name))
            setValue(getValue());
    }

    @Override
    public boolean noSave() {
        return false;
    }

    @Override
    public void onReturnValue(Object value, String name, JSONObject data) {
        String valPrev = getValue();
        // Appends the picked id to the current ids, e.g. "5" plus 7 gives "5;7", and lets
        // valueToChips drop duplicates and apply single select.
        setValue(TextUtils.isEmpty(valPrev) ? value.toString() : valPrev + ";" + value.toString());
    }

    @Override
    public void onReturnValues(ArrayList<Object> values, ArrayList<String> seelcted) {

    }

    @Override
    public void onItemRemoved(int position) {
        // The adapter has already removed the entry from the shared array, so validation sees the
        // new value.
        validate();
    }

    private void updateBottomColor() {
        ViewGroup.LayoutParams layoutParams = lineBottom.getLayoutParams();
        // An empty error text picks the focus colors: primary color and a 2 dp line when the list
        // has focus, grey and a 0.8 dp line otherwise. Any error text shows the error label and a
        // red 2 dp line.
        if (TextUtils.isEmpty(labelError.getText())) {
            if (chips.hasFocus()) {
                lineBottom.setBackgroundColor(primaryColor);
                btnReference.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                label.setTextColor(primaryColor);
                layoutParams.height = App.dpToPx(2f);
            } else {
                lineBottom.setBackgroundColor(0x44000000);
                btnReference.setColorFilter(0xFF737373, PorterDuff.Mode.SRC_IN);
                label.setTextColor(0x44000000);
                layoutParams.height = App.dpToPx(0.8f);
            }
            labelError.setVisibility(View.GONE);
        } else {
            lineBottom.setBackgroundColor(0xFFE7492E);
            labelError.setVisibility(View.VISIBLE);
            layoutParams.height = App.dpToPx(2f);
        }
        // The layout params are set again so that the changed height takes effect.
        lineBottom.setLayoutParams(layoutParams);
    }
}
