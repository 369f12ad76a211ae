package ru.tinkoff.decoro;

/**
 * Stand-in for the decoro library's TextUtils: the one text check the app calls.
 */
public class TextUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
