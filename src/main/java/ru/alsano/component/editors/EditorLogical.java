/*
 * A tri-state checkbox editor with a non-editable text field beside it, which serves as label,
 * error display and focus target. init finds both views and wires them together. Clicking the box
 * vibrates, moves focus to the label and validates. Any state change runs the after-change script,
 * and focusing the label highlights the box and hides the keyboard. Values map between strings and
 * checked, unchecked or null, and the editor's own validator list checks the box state.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.alsano.R;
import ru.alsano.component.editors.helper.FocusManager;
import ru.alsano.component.editors.helper.mask.EditValidators;
import ru.alsano.component.text.MaterialAutoCompleteEditor;

/**
 * Редактор логический.
 */

public class EditorLogical extends EditorLayout {

    /**
     * Assigned in init, which the base constructor calls before this class's field initializers
     * run, so it must stay without an initializer or the assignment would be overwritten.
     */
    private IndeterminateCheckBox checkBox;
    protected MaterialAutoCompleteEditor materialEditText;
    /**
     * The initializer runs after the base constructor; the three-argument constructor then
     * overwrites it and passes it on to the box.
     */
    boolean canIndeterminate = true;
    /**
     * Initialized only after the base constructor returns, so init and initId must not touch it.
     */
    private List<METValidator> validators = new ArrayList<>();
    private boolean required = false;
    private FocusManager focusManager;
    @Override
    public int getResourceId() {
        return R.layout.editor_logical;
    }

    public EditorLogical(Context context, int labelRes) {
        super(labelRes, context);
    }
    public EditorLogical(Context context, int labelRes, boolean canIndeterminate) {
        super(labelRes, context);
        checkBox.setCanIndeterminate(this.canIndeterminate = canIndeterminate);
    }
    @Override
    protected void init(Context context) {
        super.init(context);
        checkBox = root.findViewById(android.R.id.checkbox);
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                materialEditText.requestFocus();
                validate();
            }
        });
        checkBox.setOnStateChangedListener(new IndeterminateCheckBox.OnStateChangedListener() {
            @Override
            public void onStateChanged(IndeterminateCheckBox checkBox, Boolean state) {
                onAfterChangeScript();
            }
        });
        materialEditText = root.findViewById(android.R.id.edit);
        // Without a key listener the field cannot be typed into; it only shows the label and
        // errors.
        materialEditText.setKeyListener(null);
        materialEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkBox.setSelected(hasFocus);
                if(hasFocus) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Focusing the text field would otherwise bring up the soft keyboard, which a
                    // checkbox does not need.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }
    public EditorInterface initId(int labelRes) {
        // Example: labelRes 100 gives root 99, box 100 and text 101, so editors whose label ids
        // differ by less than 3 share ids.
        super.initId(labelRes-1);
        this.checkBox.setId(labelRes);
        this.materialEditText.setId(labelRes+1);
        return this;
    }

    @Override
    public String getValue() {
        // Examples: the null state returns null when the third state is allowed and "false"
        // otherwise; checked returns "true" and unchecked "false".
        return (checkBox.getState() == null) ? (canIndeterminate ? null : "false") : checkBox.getState().toString();
    }

    @Override
    public EditorInterface setValue(String value) {
        // An empty value becomes the null state only when the third state is allowed. "true", "Y"
        // or "Д" in any case give checked, and anything else, such as "1" or "yes", gives
        // unchecked.
        checkBox.setState((canIndeterminate && TextUtils.isEmpty(value)) ? null : ("true".equalsIgnoreCase(value) || "Y".equalsIgnoreCase(value) || "Д".equalsIgnoreCase(value) ? true : false));
        validate();
        return this;
    }

    @Override
    public EditorInterface readOnly(){
        // Only stops clicks; setValue can still change the state.
        checkBox.setClickable(false);
        return this;
    }

    @Override
    public EditorInterface setLabel(String label) {
        materialEditText.setText(label);
        return this;
    }

    @Override
    public String getLabel() {
        return materialEditText.getText() == null ? "": materialEditText.getText().toString();
    }

    @Override
    public EditorInterface setError(String value) {
        materialEditText.setError(value);
        return this;
    }

    @Override
    public boolean isEmpty() { return checkBox.getState() == null; }

    @Override
    public EditorInterface addValidator(METValidator validator) {
        if(validator != null) validators.add(validator);
        return this;
    }

    @Override
    public EditorInterface setRequired(boolean required) {
        this.required = required;
        // validate passes an empty string and isEmpty true for the null state, which this empty
        // check is given to reject. setRequired(false) does not remove it.
        if(required) {
            addValidator(EditValidators.validatorEmpty);
        }
        // For an editor that allows the third state, requiring a value also stops the user cycling
        // into it.
        if(canIndeterminate) {
            checkBox.setCanIndeterminate(!required);
        }
        return this;
    }

    @Override
    public boolean validate() {
        // Clears the old error first, then stops at the first failing validator and shows its
        // message; with no validators it returns true.
        setError(null);
        Boolean value = checkBox.getState();
        Iterator<METValidator> itr = validators.iterator();
        while (itr.hasNext()) {
            METValidator validator = itr.next();
            if (!validator.isValid(value == null ? "" : value.toString(), (value == null)) ) {
                setError(validator.getErrorMessage());
                return false;
            }
        }
        return true;
    }

    //focus
    /** Запросить фокус */
    @Override
    public void focusRequest() {
        // The focus manager is told first, then the label field takes focus.
        if(focusManager != null) focusManager.focusRequest(this);
        materialEditText.requestFocus();
    }

    /** Управление фокусом */
    @Override
    public EditorInterface focusManager(FocusManager focusManager){
        this.focusManager = focusManager;
        return this;
    }

    @Override
    public boolean noSave() {
        return false;
    }
}
