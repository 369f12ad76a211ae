/*
 * Hands drawing, touches, the error and its OnError callback, validators and the label,
 * clear-button, icon, underline and counter settings to a MetHelper made in each constructor; the
 * helper draws after the base view and sees each touch first, the base class getting it only when
 * the helper returns false, and getError gives null while the helper is unset.
 */
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.List;

/**
 * Stand-in for the materialedittext library's MaterialAutoCompleteTextView: an auto-complete
 * field with a floating label, an underline, the error or helper text and a character counter
 * under it, a clear button, a right icon, and validators whose failure is shown through setError.
 */
public class MaterialAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private MetHelper helper;

    public MaterialAutoCompleteTextView(Context context) {
        super(context);
        helper = new MetHelper(this, context, null);
    }

    public MaterialAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new MetHelper(this, context, attrs);
    }

    public MaterialAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new MetHelper(this, context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        helper.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return helper.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void setError(CharSequence error) {
        helper.setError(error);
    }

    @Override
    public CharSequence getError() {
        return helper == null ? null : helper.getError();
    }

    public void setOnError(MaterialEditText.OnError onError) {
        helper.setOnError(onError);
    }

    public void setOnClearButtonClick(View.OnClickListener onClearButtonClick) {
        helper.setOnClearButtonClick(onClearButtonClick);
    }

    public MaterialAutoCompleteTextView addValidator(METValidator validator) {
        helper.addValidator(validator);
        return this;
    }

    public List<METValidator> getValidators() {
        return helper.getValidators();
    }

    public void clearValidators() {
        helper.clearValidators();
    }

    public boolean validate() {
        return helper.validate();
    }

    public void setAutoValidate(boolean autoValidate) {
        helper.setAutoValidate(autoValidate);
    }

    public void setFloatingLabel(int floatingLabel) {
        helper.setFloatingLabel(floatingLabel);
    }

    public void setFloatingLabelText(CharSequence floatingLabelText) {
        helper.setFloatingLabelText(floatingLabelText);
    }

    public CharSequence getFloatingLabelText() {
        return helper.getFloatingLabelText();
    }

    public void setFloatingLabelTextColor(int color) {
        helper.setFloatingLabelTextColor(color);
    }

    public void setFloatingLabelAlwaysShown(boolean alwaysShown) {
        helper.setFloatingLabelAlwaysShown(alwaysShown);
    }

    public void setShowClearButton(boolean showClearButton) {
        helper.setShowClearButton(showClearButton);
    }

    public boolean isShowClearButton() {
        return helper.isShowClearButton();
    }

    public void setIconRight(Drawable iconRight) {
        helper.setIconRight(iconRight);
    }

    public void setHideUnderline(boolean hideUnderline) {
        helper.setHideUnderline(hideUnderline);
    }

    public void setBottomTextSize(int size) {
        helper.setBottomTextSize(size);
    }

    public void setMaxCharacters(int maxCharacters) {
        helper.setMaxCharacters(maxCharacters);
    }

    public int getErrorColor() {
        return helper.getErrorColor();
    }
}
