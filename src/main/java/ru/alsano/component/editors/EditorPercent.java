/*
 * Edits a percentage as decimal text paired with a bar: a draggable SeekBar while editable and a
 * plain ProgressBar when read-only. Text changes, seek bar drags and setValue all pass through
 * setProgress. It moves the bars for values from 0 to 100 and hides or resets them otherwise.
 * Focus on the text tints both bars, touches on the bars move focus to the text, and validation
 * errors hide both bars. The readOnly flag decides which bar is visible, but a change to it only
 * takes effect at the next setProgress or error callback.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import mdw.utils.drawable.DrawableUtils;

import ru.alsano.R;
import ru.alsano.component.editors.helper.mask.EditValidators;
import ru.alsano.component.text.MaterialTextEditor;

public class EditorPercent extends EditorText {
    /**
     * Grey tint used for both bars and the thumb while the text has no focus.
     */
    private static final int progressInactiveColor = 0xFFCCCCCC;

    protected ProgressBar progressBar;
    protected SeekBar seekBar;
    /**
     * Chooses between the SeekBar (false) and the ProgressBar (true) wherever visibility or touch
     * handling is decided.
     */
    private boolean readOnly = false;

    public EditorPercent(Context context, int spanCount) {
        super(context, spanCount);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        materialEditText.getTextView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // When focused, the progress bar takes the primary color, while the seek bar
                    // and its thumb take the accent color held in primaryColor.
                    int primaryColor = DrawableUtils.accentColor(getActivity());
                    progressBar.getProgressDrawable().setColorFilter(DrawableUtils.primaryColor(getActivity()), PorterDuff.Mode.SRC_IN);
                    seekBar.getProgressDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    seekBar.getThumb().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                } else {
                    progressBar.getProgressDrawable().setColorFilter(progressInactiveColor, PorterDuff.Mode.SRC_IN);
                    seekBar.getProgressDrawable().setColorFilter(progressInactiveColor, PorterDuff.Mode.SRC_IN);
                    seekBar.getThumb().setColorFilter(progressInactiveColor, PorterDuff.Mode.SRC_IN);
                }
            }
        });
        materialEditText.setOnError(new MaterialTextEditor.OnError() {
            @Override
            public void onError(boolean error) {
                // An error hides both bars; without one, only the bar matching the current mode is
                // shown.
                progressBar.setVisibility(error || !readOnly ? View.GONE : View.VISIBLE);
                seekBar.setVisibility(error || readOnly ? View.GONE : View.VISIBLE);
            }
        });
        materialEditText.getTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text edit updates the bars, so typed input and setValue stay in step with
                // them.
                setProgress(s.toString());
            }
        });
        // Input must parse as a double and then pass the percent check, in that order.
        addValidator(EditValidators.validatorDouble);
        addValidator(EditValidators.validatorPercent);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        progressBar = root.findViewById(android.R.id.progress);
        progressBar.getProgressDrawable().setColorFilter(progressInactiveColor, PorterDuff.Mode.SRC_IN);
        seekBar = root.findViewById(R.id.seekBar);
        seekBar.getProgressDrawable().setColorFilter(progressInactiveColor, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(progressInactiveColor, PorterDuff.Mode.SRC_IN);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips changes made by setProgress, so updating the bar from the text does not
                // loop back into setValue.
                if (fromUser) {
                    // Dragging to 37 sets the text "37", which also reaches setProgress through
                    // the text watcher.
                    setValue("" + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching a bar moves focus to the text, which applies the focused tint.
                // Returning true in read-only mode consumes the touch so the bar cannot be
                // dragged.
                materialEditText.getTextView().requestFocus();
                return readOnly;
            }
        });

        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                materialEditText.getTextView().requestFocus();
                return readOnly;
            }
        });
    }

    @Override
    public EditorInterface initId(int id) {
        super.initId(id);
        // Both bars receive id + 1: initId(30) passes 30 to the base and gives both the seek bar
        // and the progress bar 31.
        seekBar.setId(++id);
        progressBar.setId(id);
        return this;
    }

    public EditorPercent(Context context) {
        super(context);
    }

    public EditorPercent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorPercent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public EditorInterface readOnly() {
        // Set before the base call; it affects bar visibility only from the next setProgress or
        // error callback.
        readOnly = true;
        return super.readOnly();
    }

    @NonNull
    @Override
    public EditorInterface setValue(String value) {
        super.setValue(value);
        // The bars are set from the same string here, in addition to the text watcher reacting to
        // the text change.
        setProgress(value);
        return this;
    }

    public void setProgress(String value) {
        try {
            // Fractions are truncated, so "42.7" moves the bars to 42. Values below 0 or above
            // 100, unparsable text and null all go to the catch branch.
            double val = Double.parseDouble(value);
            if (val < 0 || val > 100)
                throw new Exception();
            seekBar.setProgress((int) val);
            seekBar.setVisibility(readOnly ? View.GONE : View.VISIBLE);
            progressBar.setProgress((int) val);
            progressBar.setVisibility(readOnly ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            // Invalid input hides the progress bar. An editable seek bar stays visible at 0, while
            // a read-only one is hidden.
            progressBar.setVisibility(View.GONE);
            if (readOnly)
                seekBar.setVisibility(View.GONE);
            else
                seekBar.setProgress(0);
        }
    }

    @NonNull
    @Override
    public EditorInterface daDataAddress() {
        // The address and name lookup hooks return this without any other effect for a percent
        // field.
        return this;
    }

    @NonNull
    @Override
    public EditorInterface daDataFirstName() {
        return this;
    }

    @NonNull
    @Override
    public EditorInterface daDataFms() {
        return this;
    }

    @NonNull
    @Override
    public EditorInterface daDataSecondName() {
        return this;
    }

    @NonNull
    @Override
    public EditorInterface daDataThirdName() {
        return this;
    }


    @Override
    public int getResourceId() {
        return R.layout.editor_percent;
    }


}
