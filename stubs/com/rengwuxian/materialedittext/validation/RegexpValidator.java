package com.rengwuxian.materialedittext.validation;

import androidx.annotation.NonNull;

import java.util.regex.Pattern;

/**
 * Stand-in for the materialedittext library's RegexpValidator: the whole text must match the
 * regular expression.
 */
public class RegexpValidator extends METValidator {
    private final Pattern pattern;

    public RegexpValidator(@NonNull String errorMessage, @NonNull String regex) {
        super(errorMessage);
        pattern = Pattern.compile(regex);
    }

    @Override
    public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
        return pattern.matcher(text).matches();
    }
}
