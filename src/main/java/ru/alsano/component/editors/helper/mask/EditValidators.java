/*
 * Holds validators for MaterialEditText fields, each answering isValid(text, isEmpty) for the
 * library. MaskValidator checks text against a MaskParser description by its type: numeric ranges,
 * character classes, letter case, or the filled slots of a decoro MaskFormatWatcher. On failure it
 * writes a specific Russian message into the inherited errorMessage. PasswordValidator checks the
 * character set and the mix of characters. Shared static instances cover emptiness, date, time,
 * period and e-mail patterns, and numeric parsing. RequireDoneValidator sets one error on a whole
 * list of editors until at least one of them is filled.
 */
package ru.alsano.component.editors.helper.mask;

import android.text.TextUtils;

import com.rengwuxian.materialedittext.validation.METValidator;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import ru.alsano.component.editors.EditorInterface;
import ru.alsano.utils.FormatingUtils;
import ru.tinkoff.decoro.slots.Slot;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

/**
 * Only a container: it has no instance state, and every validator is a nested class or a static
 * final field.
 */
public class EditValidators {

    /**
     * Each failed check overwrites the inherited errorMessage, so getErrorMessage after a false
     * result gives the latest reason. Nothing resets it on success, so the last failure text stays
     * until the next failure.
     */
    public static class MaskValidator extends METValidator {
        private final MaskParser maskParser;
        /**
         * Read only by checkSlot. It stays null until setMask is called, and while it is null the
         * slot checks pass.
         */
        private MaskFormatWatcher mask = null;

        public MaskValidator(String errorMessage, MaskParser maskParser) {
            super(errorMessage);
            this.maskParser = maskParser;
        }

        /**
         * Needed only for the Slot, SlotDigit and SlotSignDigit types. Without it those types
         * check only letter case.
         */
        public void setMask(MaskFormatWatcher mask) {
            this.mask = mask;
        }

        @Override
        public String getErrorMessage() {
            // Returns whatever isValid last stored, not just the text given to the constructor.
            return super.getErrorMessage();
        }

        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            // Blank text is accepted before any type check, so an empty masked field never fails
            // here, even when its mask has required positions.
            if (maskParser == null || ru.tinkoff.decoro.TextUtils.isEmpty(text)) return true;
            InvalidChar invalidChar;
            // Mask types with no case below skip to the final return and are always valid.
            switch (maskParser.getType()) {
                case Number: {
                    if (isEmpty) return true;
                    MaskParser.Number number = maskParser.getNumber();
                    // The float path parses the whole text first, then parses the parts before and
                    // after the dot again as longs to check each part's range.
                    if (maskParser.getNumber().isFloat()) {
                        double numberD;
                        try {
                            // Double.parseDouble also accepts forms such as "1e3". Those pass here
                            // but fail Long.parseLong below, so they end in the same "invalid
                            // number" message.
                            numberD = Double.parseDouble(text.toString());
                        } catch (Exception e) {
                            errorMessage = "Неверное число.";
                            return false;
                        }
                        // The sign rule is checked before the range, so a negative value gives
                        // this message even if the range would allow it.
                        if (!number.isSign() && numberD < 0) {
                            errorMessage = "Не может быть отрицательным.";
                            return false;
                        }
                        try {
                            // For "-12.50" the parts are "-12" and "50". The integer part -12 is
                            // range-checked, and the fraction is read as the whole number 50, so
                            // "12.5" and "12.50" compare 5 and 50 against the fraction range.
                            String[] parts = text.toString().split("[.]");
                            // Double.parseDouble accepts ".5" and "-.5", which leave an empty or
                            // lone "-" integer part. It is replaced with "0" so parseLong does not
                            // throw.
                            if ("-".equals(parts[0]) || "".equals(parts[0])) parts[0] = "0";
                            long i = Long.parseLong(parts[0]);
                            if (i > number.getPartInt().max || i < number.getPartInt().min) {
                                errorMessage = "Целая часть должна быть в интервале от " +
                                        number.getPartInt().min + " до " + number.getPartInt().max +
                                        ".";
                                return false;
                            }
                            // String.split drops trailing empty strings, so "5." gives one part
                            // and skips the fraction check.
                            if (parts.length > 1) {
                                i = Long.parseLong(parts[1]);
                                // When the parser has no fraction part, any fractional digits are
                                // accepted.
                                if ((number.getPartFrac() != null) && (i > number.getPartFrac().max || i < number.getPartFrac().min)) {
                                    errorMessage = "Дробная часть должна быть в интервале от " +
                                            number.getPartFrac().min + " до " + number.getPartFrac().max +
                                            ".";
                                    return false;
                                }
                            }
                        } catch (Exception e) {
                            // Reached when either part is not a plain long, for example an
                            // exponent or a part too long for a long.
                            errorMessage = "Неверное число.";
                            return false;
                        }
                    } else {
                        long numberL;
                        try {
                            // Integer masks reject any decimal point, so "1.0" fails here.
                            numberL = Long.parseLong(text.toString());
                        } catch (Exception e) {
                            errorMessage = "Неверное число.";
                            return false;
                        }
                        if (!number.isSign() && numberL < 0) {
                            errorMessage = "Не может быть отрицательным.";
                            return false;
                        }
                        // The bounds are inclusive: a value equal to min or max passes.
                        if (numberL > number.getPartInt().max || numberL < number.getPartInt().min) {
                            errorMessage = "Значение должно быть в интервале от " +
                                    number.getPartInt().min + " до " + number.getPartInt().max +
                                    ".";
                            return false;
                        }
                    }
                }
                break;
                // Length is checked first, then character classes per mask symbol, then letter
                // case. Only the first failure is reported.
                case Chars:
                    if (isEmpty) return true;
                    if (text.length() > maskParser.getChars().getLength()) {
                        errorMessage = "Слишком длинная строка.";
                        return false;
                    }
                    invalidChar = checkChars(text.toString());
                    // An InvalidChar that renders as an empty string is not counted as an error.
                    if (invalidChar != null && !invalidChar.toString().isEmpty()) {
                        errorMessage = invalidChar.toString();
                        return false;
                    }
                    invalidChar = checkCase(text.toString());
                    if (invalidChar != null) {
                        errorMessage = invalidChar.toString();
                        return false;
                    }
                    break;
                // These types check the watcher's slot contents instead of the raw text, then
                // check the text's letter case the same way as Chars.
                case Slot:
                case SlotDigit:
                case SlotSignDigit:
                    invalidChar = checkSlot();
                    if (invalidChar != null && !invalidChar.toString().isEmpty()) {
                        errorMessage = invalidChar.toString();
                        return false;
                    }
                    invalidChar = checkCase(text.toString());
                    if (invalidChar != null) {
                        errorMessage = invalidChar.toString();
                        return false;
                    }
                    break;
                // Only letters change under toUpperCase, so digits and punctuation pass: "AB1"
                // passes and "Ab1" fails. Empty input passes.
                case Upper:
                    if (!isEmpty && !text.toString().equals(text.toString().toUpperCase())) {
                        errorMessage = "Должно быть в верхнем регистре";
                        return false;
                    }
                    break;
            }
            return true;
        }

        /**
         * Walks the mask symbols with an index into the value. Case-marker symbols switch the mode
         * for the character symbols after them, and other symbols only move the index. Example:
         * symbols UpperCase, Alphabetic, Literal "-", LowerCase, Alphabetic. With "A-b" it returns
         * null. With "a-b" it returns an error at position 0, shown as position 1, needing upper
         * case.
         */
        private InvalidChar checkCase(String value) {
            int i = 0;
            // Starts with no case rule until the mask sets one.
            MaskParser.SymbolType currentCase = MaskParser.SymbolType.CancelCase;
            for (MaskParser.Symbol symbol : maskParser.getSymbols()) {
                // Once the text runs out, the remaining symbols are not checked.
                if (i >= value.length()) return null;
                switch (symbol.getType()) {
                    case UpperCase:
                    case LowerCase:
                    case CancelCase:
                        currentCase = symbol.getType();
                        break;
                    case Alphabetic:
                    case Alphanumeric:
                    case AnyChar:
                        char c = value.charAt(i);
                        // Non-letters are unchanged by case conversion, so they never fail this
                        // test.
                        if (currentCase == MaskParser.SymbolType.UpperCase && Character.toUpperCase(c) != c)
                            return new InvalidChar(i, c, true);
                        else if (currentCase == MaskParser.SymbolType.LowerCase && Character.toLowerCase(c) != c)
                            return new InvalidChar(i, c, false);
                        i += 1;
                        break;
                    case Literal:
                        // A literal takes as many text positions as its text has characters,
                        // unlike the slot walk, where it takes one.
                        i += symbol.getText().length();
                        break;
                    case Separator:
                    case OptionalDigitSign:
                    case RequiredDigit:
                    case OptionalDigit:
                        i += 1;
                        break;
                    // Any other symbol type ends the scan with no error.
                    default:
                        return null;
                }
            }
            return null;
        }

        /**
         * Walks parser symbols in step with the watcher's slots. Each non-case symbol takes one
         * slot, and case markers take none. The required test runs before the type switch for
         * every symbol, case markers included, against the slot at the current index.
         */
        private InvalidChar checkSlot() {
            // Without a watcher or its mask there is nothing to inspect, so the check passes.
            if (mask == null || mask.getMask() == null) return null;
            Slot slots[] = mask.getMask().getSlots().toArray();
            int i = 0;
            for (MaskParser.Symbol symbol : maskParser.getSymbols()) {
                if (i >= slots.length) return null;
                Slot slot = slots[i];
                // An empty slot becomes char 0, which every type test below treats as "nothing
                // entered" and accepts.
                char c = slot.getValue() == null ? 0 : slot.getValue();
                if (c == 0 && slot.isRequired()) return new InvalidChar(i);
                switch (symbol.getType()) {
                    case UpperCase:
                    case LowerCase:
                    case CancelCase:
                        break;
                    case OptionalDigit:
                    case RequiredDigit:
                        // Required and optional digits both report the OptionalDigit type, so the
                        // message reads "digit" in either case.
                        if (c != 0 && !Character.isDigit(c)) return new InvalidChar(i, c, MaskParser.SymbolType.OptionalDigit);
                        i += 1;
                        break;
                    case OptionalDigitSign:
                        if (c != 0 && !Character.isDigit(c) && c != '-' && c != '+')
                            return new InvalidChar(i, c, MaskParser.SymbolType.OptionalDigitSign);
                        i += 1;
                        break;
                    case Alphabetic:
                        if (c != 0 && !Character.isAlphabetic(c)) return new InvalidChar(i, c, MaskParser.SymbolType.Alphabetic);
                        i += 1;
                        break;
                    case Alphanumeric:
                        // Letters or digits are allowed; anything else, such as '-' or a space,
                        // fails.
                        if (c != 0 && !Character.isAlphabetic(c) && !Character.isDigit(c)) return new InvalidChar(i, c, MaskParser.SymbolType.Alphanumeric);
                        i += 1;
                        break;
                    case Literal:
                    case Separator:
                    case AnyChar:
                        i += 1;
                        break;
                    default:
                        // An unexpected symbol type ends the walk as valid.
                        return null;
                }
            }
            return null;
        }

        /**
         * Compares the text to the mask symbols one character per symbol. Past the end of the
         * text, c is 0, so only required symbols can fail there.
         */
        private InvalidChar checkChars(String value) {
            int i = 0;
            for (MaskParser.Symbol symbol : maskParser.getSymbols()) {
                // Example: text "12" against three digit symbols, the third required. At i = 2, c
                // is 0, so this returns an error shown as "position 3 is required".
                char c = i >= value.length() ? 0 : value.charAt(i);
                if (c == 0 && symbol.isRequired()) return new InvalidChar(i);
                // symbol types are matched here by their ordinal in MaskParser.SymbolType
                switch (symbol.getType().ordinal()) {
                    // Ordinal 6 allows only digits, and ordinal 7 also allows '-' and '+'.
                    case 6:
                        if (c != 0 && !Character.isDigit(c)) return new InvalidChar(i, c, MaskParser.SymbolType.OptionalDigit);
                        break;
                    case 7:
                        if (c != 0 && !Character.isDigit(c) && c != '-' && c != '+') return new InvalidChar(i, c, MaskParser.SymbolType.OptionalDigitSign);
                        break;
                    case 11:
                        if (c != 0 && !Character.isAlphabetic(c) && !Character.isDigit(c)) return new InvalidChar(i, c, MaskParser.SymbolType.Alphanumeric);
                        break;
                    case 12:
                        if (c != 0 && !Character.isAlphabetic(c)) return new InvalidChar(i, c, MaskParser.SymbolType.Alphabetic);
                        break;
                    // Ordinal 13 accepts any character at its position.
                    case 13:
                        break;
                    case 8:
                    case 9:
                    case 10:
                        // continue skips the index step below, so these symbols take no character
                        // of the text.
                        continue;
                    default:
                        // Any ordinal not listed ends the check as valid.
                        return null;
                }
                i += 1;
            }
            return null;
        }

        /**
         * Each constructor sets exactly one of upper, required or type, and toString chooses the
         * message by the first that is non-null, in that order. Positions are 0-based inside the
         * class and shown 1-based.
         */
        private static class InvalidChar {
            final int pos;
            final char ch;
            final Boolean upper;
            final Boolean required;
            /**
             * Set only by the three-argument constructor that takes a symbol type. toString names
             * a character class only for the four types it lists.
             */
            final MaskParser.SymbolType type;

            public InvalidChar(int pos, char ch, boolean upper) {
                this.pos = pos;
                this.ch = ch;
                this.upper = upper;
                required = null;
                type = null;
            }

            public InvalidChar(int pos) {
                this.pos = pos;
                this.required = true;
                this.ch = 0;
                upper = null;
                type = null;
            }

            public InvalidChar(int pos, char ch, MaskParser.SymbolType type) {
                this.pos = pos;
                this.ch = ch;
                required = null;
                upper = null;
                this.type = type;
            }

            @Override
            public String toString() {
                if (upper != null)
                    return "Символ \"" + ch + "\" (" + (pos + 1) + ") должен быть в " + (upper ? "верхнем" : "нижнем") + " регистре.";
                else if (required != null) return "Позиция " + (pos + 1) + " обязательна для заполнения.";
                // This local shadows the field type and holds the Russian name of the expected
                // class.
                String type = "";
                if (this.type != null) {
                    switch (this.type) {
                        case OptionalDigit:
                            type = "цифрой";
                            break;
                        case OptionalDigitSign:
                            type = "цифрой или знаком";
                            break;
                        case Alphabetic:
                            type = "буквой";
                            break;
                        case Alphanumeric:
                            type = "буквой или цифрой";
                            break;
                    }
                    if (!type.isEmpty()) return "Неверный символ \"" + ch + "\" (" + (pos + 1) + "). Должен быть " + type + ".";
                }
                // Returned for a type without a label. Callers that check for an empty string then
                // treat it as no error.
                return "";
            }
        }
    }

    /**
     * Rejects empty input and any character outside the allowed ASCII set. It then needs at least
     * one digit, one character counted as a letter and one other character.
     */
    public static class PasswordValidator extends METValidator {
        public PasswordValidator(String errorMessage) {
            super(errorMessage);
        }

        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            if (isEmpty) return false;
            // The pattern is compiled again on every call. A space, '@', '&' or a quote makes the
            // input fail at once.
            Pattern pattern = Pattern.compile("[a-zA-Z0-9!#$%^*()=+\\[\\]{};|,./?-]+");
            if (!pattern.matcher(text).matches()) return false;
            int letters = 0;
            int figures = 0;
            int symbols = 0;
            for (int i = 0; i < text.length(); i++) {
                String c = "" + text.charAt(i);
                // Only characters equal to their upper-case form count as letters, so lower-case
                // letters land in symbols. "Abc1" passes, while "abc1" (no letter counted) and
                // "ABC1" (no other character) fail.
                if (TextUtils.isDigitsOnly(c)) figures += 1;
                else if (c.equals(c.toUpperCase()) && Character.isLetter(text.charAt(i))) letters += 1;
                else symbols += 1;
            }
            return figures > 0 && letters > 0 && symbols > 0;
        }
    }

    /**
     * Needs at least one character of any kind, whitespace included, so "   " passes.
     */
    final public static RegexpValidator validatorEmpty              = new RegexpValidator("Обязательно для заполнения.",                    "[\\s\\S]+");

    /**
     * Accepts empty text or dd.mm.yyyy with day 01 to 31, month 01 to 12 and year 1900 to 2099.
     * Days are not tied to the month, so "31.02.2020" matches the pattern.
     */
    final public static RegexpValidator validatorDateFormat         = new RegexpValidator("Формат даты: дд.мм.гггг",                             "^$|^(0[1-9]|[1-2][0-9]|3[0-1])\\.(0[1-9]|1[0-2])\\.(19|20)\\d\\d");
    /**
     * The same date, a single space, then hours and minutes. Empty text is also accepted.
     */
    final public static RegexpValidator validatorDateTimeFormat     = new RegexpValidator("Формат даты и времени: дд.мм.гггг чч:мм",             "^$|^(0[1-9]|[1-2][0-9]|3[0-1])\\.(0[1-9]|1[0-2])\\.(19|20)\\d\\d (0[0-9]||1[0-9]||2[0-3]):[0-5][0-9]");
    final public static RegexpValidator validatorTimeFormat         = new RegexpValidator("Формат времени: чч:мм",                                      "^$|^(0[0-9]||1[0-9]||2[0-3]):[0-5][0-9]");
    final public static RegexpValidator validatorTimeRangeFormat    = new RegexpValidator("Формат диапазона времени: чч:мм - чч:мм",                  "^$|^(0[0-9]||1[0-9]||2[0-3]):[0-5][0-9] - (0[0-9]||1[0-9]||2[0-3]):[0-5][0-9]");
    /**
     * Month 01 to 12 and a year 1900 to 2099, with no day part.
     */
    final public static RegexpValidator validatorPeriodFormat       = new RegexpValidator("Формат периода: мм.гггг",                                   "^$|^(0[1-9]|1[0-2])\\.(19|20)\\d\\d");
    /**
     * Empty text passes. Otherwise it needs a local part of word characters, '-' or '.', an '@',
     * one or more domain labels ending in '.', and a top-level part of at least two letters.
     */
    final public static RegexpValidator validatorEmailFormat        = new RegexpValidator("Введите корректный E-mail",                                 "^$|^[-\\w.]+@([A-z0-9][-A-z0-9]*\\.)+[A-z]{2,}$");

    /**
     * Any text Double.parseDouble accepts is valid, including forms such as "1e3" or "NaN".
     */
    final public static METValidator validatorDouble                = new METValidator("Неверное число.") {
        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            if (isEmpty) return true;
            try {
                Double.parseDouble(text.toString());
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    };

    /**
     * Only text Long.parseLong accepts is valid, so "1.0" and values beyond the long range fail.
     */
    final public static METValidator validatorInteger               = new METValidator("Неверное число.") {
        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            if (isEmpty) return true;
            try {
                Long.parseLong(text.toString());
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    };

    /**
     * Accepts zero and positive numbers only. Text that is not a number also fails, with the same
     * negative-value message.
     */
    final public static METValidator validatorSigned                = new METValidator("Не может быть отрицательным.") {
        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            if (isEmpty) return true;
            double numberD;
            try {
                numberD = Double.parseDouble(text.toString());
            } catch (Exception e) {
                return false;
            }
            return numberD >= 0;
        }
    };

    /**
     * The bounds are inclusive: 100 passes and 100.5 fails.
     */
    final public static METValidator validatorPercent               = new METValidator("Значение должно быть в интервале от 0 до 100.") {
        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            if (isEmpty) return true;
            double numberD;
            try {
                numberD = Double.parseDouble(text.toString());
            } catch (Exception e) {
                return false;
            }
            return numberD >= 0 && numberD <= 100;
        }
    };

    /**
     * DateFormat.parse reads from the start of the text and need not use all of it, so trailing
     * extra characters may not make this fail.
     */
    final public static METValidator validatorDate                  = new METValidator("Неверное значение даты.") {
        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            if (isEmpty) return true;
            try {
                FormatingUtils.formatDate.parse(text.toString());
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    };

    final public static METValidator validatorTime                  = new METValidator("Неверное значение времени.") {
        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            if (isEmpty) return true;
            try {
                FormatingUtils.formatTime.parse(text.toString());
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    };

    /**
     * The end time must be strictly after the start: "10:00 - 09:00" and "10:00 - 10:00" both
     * fail. Any exception while splitting or parsing also counts as invalid.
     */
    final public static METValidator validatorTimeRange             = new METValidator("Неверное значение диапазона времени.") {
        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            if (isEmpty) return true;
            try {
                Date[] period = FormatingUtils.stringToTimeRange(text.toString());
                return period[1].after(period[0]);
            } catch (Exception e) {
                return false;
            }
        }
    };

    /**
     * Parsed with the shared date-time format. Like the other parse checks, empty text passes.
     */
    final public static METValidator validatorDateTime                = new METValidator("Неверное значение даты.") {
        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            if (isEmpty) return true;
            try {
                FormatingUtils.formatDateTime.parse(text.toString());
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    };

    /**
     * A group rule: the field is valid when it, or any editor in the list, is filled. The same
     * state is then pushed to every listed editor.
     */
    public static class RequireDoneValidator extends METValidator {
        List<EditorInterface> requireDone;

        public RequireDoneValidator(String errorMessage, List<EditorInterface> requireDone) {
            super(errorMessage);
            this.requireDone = requireDone;
        }

        @Override
        public boolean isValid(CharSequence text, boolean isEmpty) {
            // The field's own non-empty state counts as done before the list is searched.
            return validateAll(!isEmpty);
        }

        boolean validateAll(boolean done) {
            if (!done) {
                // The list must not be null. With an empty list and an empty field the result is
                // false, and no editor is marked.
                for (EditorInterface e : requireDone)
                    if (!e.isEmpty()) {
                        done = true;
                        break;
                    }
            }
            // When the group is satisfied, a null error is passed to every editor, otherwise this
            // validator's message.
            String error = done ? null : getErrorMessage();
            for (EditorInterface e : requireDone) e.setError(error);
            return done;
        }
    }
}
