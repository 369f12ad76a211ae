/*
 * Hands drawing, touches, the error and OnError callback, validators and the label, clear-button,
 * underline and counter settings to a MetHelper made in each constructor; the helper draws after
 * the base view and sees each touch first, the base class getting it only when the helper returns
 * false, and getError gives null while the helper is unset.
 */
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.List;

/**
 * Stand-in for the materialedittext library's MaterialEditText: an edit text with a floating
 * label, an underline, the error or helper text and a character counter under it, a clear button,
 * and validators whose failure is shown through setError.
 */
public class MaterialEditText extends AppCompatEditText {

    /**
     * Told true when an error is set and false when it is cleared.
     */
    public interface OnError {
        void onError(boolean error);
    }

    private MetHelper helper;

    public MaterialEditText(Context context) {
        super(context);
        helper = new MetHelper(this, context, null);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new MetHelper(this, context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setOnError(OnError onError) {
        helper.setOnError(onError);
    }

    public void setOnClearButtonClick(View.OnClickListener onClearButtonClick) {
        helper.setOnClearButtonClick(onClearButtonClick);
    }

    public MaterialEditText addValidator(METValidator validator) {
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
