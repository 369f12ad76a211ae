package ru.alsano.api.data.dadata.model;

/**
 * An error answer: read by Gson from the error body, or made from the HTTP status.
 */
public class BasicResponse {
    private int code;
    private String message;
    private boolean error;

    public BasicResponse(int code, String message, boolean error) {
        this.code = code;
        this.message = message;
        this.error = error;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
