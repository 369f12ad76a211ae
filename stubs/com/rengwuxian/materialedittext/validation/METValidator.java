package com.rengwuxian.materialedittext.validation;

import androidx.annotation.NonNull;

/**
 * Stand-in for the materialedittext library's METValidator: a check of a field's text with the
 * error message to show when it fails.
 */
public abstract class METValidator {
    protected String errorMessage;

    public METValidator(@NonNull String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @NonNull
    public String getErrorMessage() {
        return errorMessage;
    }

    public abstract boolean isValid(@NonNull CharSequence text, boolean isEmpty);
}
