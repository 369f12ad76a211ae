package ru.alsano.api.data.dadata.model;

/**
 * A failed suggestion request: the server's error answer or the exception that stopped it.
 */
public class AppError {
    private final String message;

    public AppError(BasicResponse response) {
        message = String.valueOf(response);
    }

    public AppError(Throwable throwable) {
        message = String.valueOf(throwable);
    }

    @Override
    public String toString() {
        return message;
    }
}
