/*
 * Reads the met_ attributes once in the constructor, widens the view's padding so the floating
 * label, the underline with its bottom text and the right icons have room, and draws all of these
 * itself in onDraw with one shared Paint. Setters that change the room needed go through
 * correctPaddings, which adds to the padding captured at construction rather than to the current
 * padding. Setters that only change looks just invalidate. Each edit, through the text watcher,
 * and setAutoValidate can run validate, which sets the error that onDraw shows under the line.
 */
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the materialedittext library: the state and drawing shared by MaterialEditText and
 * MaterialAutoCompleteTextView. Room for the floating label (top), the underline with the error,
 * helper text and character counter (bottom), and the right icon and clear button (right) is
 * added to the view's own padding.
 */
class MetHelper {
    static final int FLOATING_LABEL_NONE = 0;
    static final int FLOATING_LABEL_HIGHLIGHT = 2;

    private final EditText view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int spacing;
    private final int iconSize;
    private final int labelTextSize;
    private final int paddingLeft, paddingTop, paddingRight, paddingBottom;

    private int floatingLabel;
    private CharSequence floatingLabelText;
    private int floatingLabelTextColor;
    private boolean floatingLabelAlwaysShown;
    private CharSequence helperText;
    private int primaryColor;
    private int errorColor;
    private int maxCharacters;
    private boolean showClearButton;
    private boolean hideUnderline;
    private int bottomTextSize;
    private Drawable iconRight;
    private boolean autoValidate;

    private CharSequence error = null;
    private final List<METValidator> validators = new ArrayList<>();
    private MaterialEditText.OnError onError = null;
    private View.OnClickListener onClearButtonClick = null;
    private boolean clearButtonTouched = false;

    MetHelper(EditText view, Context context, AttributeSet attrs) {
        this.view = view;
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        spacing = (int) (4 * density);
        iconSize = (int) (24 * density);
        labelTextSize = (int) (12 * scaledDensity);

        TypedValue accent = new TypedValue();
        int defaultPrimary = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? accent.data : 0xff009688;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialEditText);
        floatingLabel = a.getInt(R.styleable.MaterialEditText_met_floatingLabel, FLOATING_LABEL_NONE);
        floatingLabelText = a.getString(R.styleable.MaterialEditText_met_floatingLabelText);
        floatingLabelTextColor = a.getColor(R.styleable.MaterialEditText_met_floatingLabelTextColor, view.getCurrentHintTextColor());
        floatingLabelAlwaysShown = a.getBoolean(R.styleable.MaterialEditText_met_floatingLabelAlwaysShown, false);
        helperText = a.getString(R.styleable.MaterialEditText_met_helperText);
        primaryColor = a.getColor(R.styleable.MaterialEditText_met_primaryColor, defaultPrimary);
        errorColor = a.getColor(R.styleable.MaterialEditText_met_errorColor, 0xffe7492e);
        maxCharacters = a.getInt(R.styleable.MaterialEditText_met_maxCharacters, 0);
        showClearButton = a.getBoolean(R.styleable.MaterialEditText_met_clearButton, false);
        hideUnderline = a.getBoolean(R.styleable.MaterialEditText_met_hideUnderline, false);
        bottomTextSize = a.getDimensionPixelSize(R.styleable.MaterialEditText_met_bottomTextSize, labelTextSize);
        iconRight = a.getDrawable(R.styleable.MaterialEditText_met_iconRight);
        autoValidate = a.getBoolean(R.styleable.MaterialEditText_met_autoValidate, false);
        a.recycle();

        // the underline is drawn here instead of the EditText background
        view.setBackground(null);
        paddingLeft = view.getPaddingLeft();
        paddingTop = view.getPaddingTop();
        paddingRight = view.getPaddingRight();
        paddingBottom = view.getPaddingBottom();
        correctPaddings();

        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // an edit validates again with auto validation, otherwise it clears a shown error
                if (autoValidate)
                    validate();
                else if (error != null)
                    setError(null);
            }
        });
    }

    private int bottomSpace() {
        return 2 * spacing + (bottomTextSize > 0 ? bottomTextSize + spacing : 0);
    }

    private void correctPaddings() {
        int top = floatingLabel == FLOATING_LABEL_NONE ? 0 : labelTextSize + spacing;
        int right = (iconRight == null ? 0 : iconSize + spacing) + (showClearButton ? iconSize + spacing : 0);
        view.setPadding(paddingLeft, paddingTop + top, paddingRight + right, paddingBottom + bottomSpace());
    }

    private boolean clearButtonShown() {
        return showClearButton && view.isEnabled() && view.getText() != null && view.getText().length() > 0;
    }

    /**
     * Left edge of the clear button, in view coordinates; the icon sits left of it.
     */
    private int clearButtonLeft() {
        return view.getWidth() - paddingRight - iconSize;
    }

    private int iconTop() {
        int top = view.getPaddingTop();
        return top + Math.max(0, (view.getHeight() - top - view.getPaddingBottom() - iconSize) / 2);
    }

    void onDraw(Canvas canvas) {
        int sx = view.getScrollX();
        int sy = view.getScrollY();
        int width = view.getWidth();
        int length = view.getText() == null ? 0 : view.getText().length();

        // floating label: above the text once there is text, or always when so set
        CharSequence label = getFloatingLabelText();
        // The label appears and disappears at once here. The library's MaterialEditText animates
        // it, fading and sliding it in as text appears.
        if (floatingLabel != FLOATING_LABEL_NONE && label != null && (length > 0 || floatingLabelAlwaysShown)) {
            paint.setTextSize(labelTextSize);
            paint.setColor(floatingLabel == FLOATING_LABEL_HIGHLIGHT && view.hasFocus() ? primaryColor : floatingLabelTextColor);
            canvas.drawText(label.toString(), sx + paddingLeft, sy + paddingTop + labelTextSize, paint);
        }

        // underline
        int lineY = sy + view.getHeight() - paddingBottom - bottomSpace() + spacing;
        if (!hideUnderline) {
            int thickness = view.hasFocus() || error != null ? spacing / 2 : Math.max(1, spacing / 4);
            paint.setColor(error != null ? errorColor : view.hasFocus() ? primaryColor : view.getCurrentHintTextColor());
            canvas.drawRect(sx + paddingLeft, lineY, sx + width - paddingRight, lineY + thickness, paint);
        }

        // bottom line: the error or the helper text, and the character counter
        if (bottomTextSize > 0) {
            paint.setTextSize(bottomTextSize);
            float baseline = lineY + spacing + bottomTextSize;
            CharSequence bottomText = error != null ? error : helperText;
            if (bottomText != null) {
                paint.setColor(error != null ? errorColor : view.getCurrentHintTextColor());
                canvas.drawText(bottomText.toString(), sx + paddingLeft, baseline, paint);
            }
            if (maxCharacters > 0) {
                String counter = length + " / " + maxCharacters;
                paint.setColor(length > maxCharacters ? errorColor : view.getCurrentHintTextColor());
                canvas.drawText(counter, sx + width - paddingRight - paint.measureText(counter), baseline, paint);
            }
        }

        // right icon, then the clear button (a cross) at the right edge
        int top = iconTop();
        int clearLeft = clearButtonLeft();
        if (iconRight != null) {
            int left = showClearButton ? clearLeft - spacing - iconSize : clearLeft;
            iconRight.setBounds(sx + left, sy + top, sx + left + iconSize, sy + top + iconSize);
            iconRight.draw(canvas);
        }
        // The clear button is drawn as two crossed lines in the hint color. The library draws a
        // clear-icon bitmap in its place.
        if (clearButtonShown()) {
            int inset = iconSize / 4;
            paint.setColor(view.getCurrentHintTextColor());
            paint.setStrokeWidth(spacing / 2f);
            float l = sx + clearLeft + inset, t = sy + top + inset, r = sx + clearLeft + iconSize - inset, b = sy + top + iconSize - inset;
            canvas.drawLine(l, t, r, b, paint);
            canvas.drawLine(l, b, r, t, paint);
        }
    }

    /**
     * A tap on the clear button empties the text and then tells the listener; true when the event
     * was the clear button's.
     */
    boolean onTouchEvent(MotionEvent event) {
        boolean inside = clearButtonShown()
                && event.getX() >= clearButtonLeft() - spacing && event.getX() <= view.getWidth() - paddingRight
                && event.getY() >= iconTop() - spacing && event.getY() <= iconTop() + iconSize + spacing;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearButtonTouched = inside;
                return inside;
            case MotionEvent.ACTION_MOVE:
                return clearButtonTouched;
            case MotionEvent.ACTION_UP:
                if (!clearButtonTouched)
                    return false;
                clearButtonTouched = false;
                if (inside) {
                    view.setText(null);
                    if (onClearButtonClick != null)
                        onClearButtonClick.onClick(view);
                }
                return true;
            case MotionEvent.ACTION_CANCEL: {
                boolean touched = clearButtonTouched;
                clearButtonTouched = false;
                return touched;
            }
        }
        return false;
    }

    void setError(CharSequence error) {
        this.error = error;
        view.invalidate();
        if (onError != null)
            onError.onError(error != null);
    }

    CharSequence getError() {
        return error;
    }

    void setOnError(MaterialEditText.OnError onError) {
        this.onError = onError;
    }

    void setOnClearButtonClick(View.OnClickListener onClearButtonClick) {
        this.onClearButtonClick = onClearButtonClick;
    }

    /**
     * The first failing validator shows its message; with all passing the error is cleared. Text
     * longer than the character limit also fails.
     */
    boolean validate() {
        CharSequence text = view.getText() == null ? "" : view.getText();
        boolean isEmpty = text.length() == 0;
        for (METValidator validator : validators) {
            if (!validator.isValid(text, isEmpty)) {
                setError(validator.getErrorMessage());
                return false;
            }
        }
        if (error != null)
            setError(null);
        return maxCharacters <= 0 || text.length() <= maxCharacters;
    }

    void addValidator(METValidator validator) {
        validators.add(validator);
    }

    List<METValidator> getValidators() {
        return validators;
    }

    void clearValidators() {
        validators.clear();
    }

    void setAutoValidate(boolean autoValidate) {
        this.autoValidate = autoValidate;
        if (autoValidate)
            validate();
    }

    void setFloatingLabel(int floatingLabel) {
        this.floatingLabel = floatingLabel;
        correctPaddings();
    }

    void setFloatingLabelText(CharSequence floatingLabelText) {
        this.floatingLabelText = floatingLabelText;
        view.invalidate();
    }

    /**
     * The label's own text, or the hint when it has none.
     */
    CharSequence getFloatingLabelText() {
        return floatingLabelText != null ? floatingLabelText : view.getHint();
    }

    void setFloatingLabelTextColor(int color) {
        floatingLabelTextColor = color;
        view.invalidate();
    }

    void setFloatingLabelAlwaysShown(boolean alwaysShown) {
        floatingLabelAlwaysShown = alwaysShown;
        view.invalidate();
    }

    void setShowClearButton(boolean showClearButton) {
        this.showClearButton = showClearButton;
        correctPaddings();
    }

    boolean isShowClearButton() {
        return showClearButton;
    }

    void setIconRight(Drawable iconRight) {
        this.iconRight = iconRight;
        correctPaddings();
    }

    void setHideUnderline(boolean hideUnderline) {
        this.hideUnderline = hideUnderline;
        view.invalidate();
    }

    void setBottomTextSize(int size) {
        bottomTextSize = size;
        correctPaddings();
    }

    void setMaxCharacters(int maxCharacters) {
        this.maxCharacters = maxCharacters;
        view.invalidate();
    }

    int getErrorColor() {
        return errorColor;
    }
}
