/*
 * Star-rating editor built on R.layout.editor_rating: a RatingBar with a label and an error text.
 * Values travel as strings: setValue parses them and clamps to whole stars from 1 to 5, and
 * getValue returns the star count as text, or null for zero stars. Validators are kept in a local
 * list and checked in order by validate, which also runs after every setValue and shows the first
 * failing message in tvError. Focus management is ignored.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.FieldsDescr;

import ru.alsano.R;
import ru.alsano.component.editors.helper.FocusManager;
import ru.alsano.component.editors.helper.mask.EditValidators;

public class EditorRating extends EditorLayout {
    protected RatingBar rating;
    protected TextView label;
    protected TextView tvError;
    /**
     * Checked in insertion order by validate; null entries are never added.
     */
    private final List<METValidator> validators = new ArrayList<>();

    public EditorRating(Context context, int id) {
        super(id, context);
        // A step of 1 keeps the bar on whole stars, matching the integer cast in getValue.
        rating.setStepSize(1);
    }

    protected void init(Context context) {
        super.init(context);
        label = (TextView) root.findViewById(R.id.tvRating);
        label.setTextColor(Color.BLACK);
        tvError = (TextView) root.findViewById(R.id.tvError);
        tvError.setTextColor(0xFFE7492E);
        rating = (RatingBar) root.findViewById(R.id.ratingBar);
        rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromRating) {
                // Only user changes go through setValue, which clamps, validates and runs the
                // change script; the setRating call inside setValue is not from the user, so it
                // doesn't loop back here.
                if (fromRating)
                    setValue(rating + "");

            }
        });
    }

    @Override
    public EditorInterface initId(int id) {
        super.initId(id);
        // The bar gets id + 1 so it does not share the id passed to the superclass.
        rating.setId(id + 1);
        return this;
    }

    public EditorRating(Context context) {
        super(context);
    }

    public EditorRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorRating(Context context, AttributeSet attrs, int layout) {
        super(context, attrs, layout);
    }

    @Override
    public EditorInterface addValidator(METValidator validator) {
        if (validator != null)
            validators.add(validator);
        return this;
    }

    @Override
    public boolean validate() {
        // The old error is cleared first, so a passing check hides a previous message; the loop
        // stops at the first failing validator.
        setError(null);
        for (METValidator validator : validators) {
            // Zero stars give a null value, which is checked as an empty string.
            if (!validator.isValid(getValue() == null ? "" : getValue(), false)) {
                setError(validator.getErrorMessage());
                return false;
            }
        }
        return true;
    }

    @Override
    public EditorInterface setError(String error) {
        tvError.setText(error);
        // INVISIBLE instead of GONE keeps the error text's space, so the layout does not shift
        // when a message appears.
        tvError.setVisibility(error != null ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    @Override
    public EditorInterface setRequired(boolean required) {
        // A true value adds the shared empty-value validator to the list; false adds nothing.
        if (required)
            addValidator(EditValidators.validatorEmpty);
        return this;
    }

    @Override
    public EditorInterface readOnly() {
        // A disabled bar takes no user changes, so only setValue can change the rating afterwards.
        rating.setEnabled(false);
        return this;
    }

    @Override
    public boolean noSave() {
        return false;
    }

    @Override
    public EditorInterface setValue(String value) {
        setRating(value);
        return this;
    }

    @Override
    public EditorInterface webField(FieldsDescr.WebField webField) {
        return super.webField(webField);
    }

    @Override
    public String getValue() {
        // The cast drops any fraction; 3.0 gives "3" and 0 gives null.
        int value = (int)rating.getRating();
        return value == 0 ? null : value + "";
    }

    @Override
    public EditorInterface setLabel(String value) {
        label.setText(value);
        return super.setLabel(value);
    }

    @Override
    public String getLabel() {
        return label.getText().toString();
    }

    @Override
    public int getResourceId() {
        return R.layout.editor_rating;
    }

    public void setRating(String value) {
        try {
            // Clamped to 1..5 and truncated: "7" gives 5, "0" gives 1, "2.8" gives 2; null or
            // non-numeric text throws and resets the bar to 0 stars.
            double rating = Math.max(1, Math.min(5, Double.parseDouble(value)));
            this.rating.setRating((int)rating);
        } catch (Exception e) {
            rating.setRating(0);
        }
        // Validation and the change script run on every setValue, whether the change came from the
        // user or from code.
        validate();
        onAfterChangeScript();
    }

    @Override
    public EditorInterface focusManager(FocusManager focusManager) {
        return this;
    }
}
