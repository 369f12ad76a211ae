package ru.alsano.core;

/**
 * A checked error of the app's own, whose message is shown to the user as it is.
 */
public class ExceptionInternal extends Exception {

    public ExceptionInternal(String message) {
        super(message);
    }
}
