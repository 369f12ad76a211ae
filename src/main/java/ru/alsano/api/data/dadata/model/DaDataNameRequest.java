package ru.alsano.api.data.dadata.model;

import java.util.Collections;
import java.util.List;

/**
 * A name suggestion request: the typed text, the part of the full name it is, and the number of
 * suggestions, which is left out (the server's default) when not above 0.
 */
public class DaDataNameRequest {
    private final String query;
    private final Integer count;
    private final List<String> parts;

    private DaDataNameRequest(String query, int count, String part) {
        this.query = query;
        this.count = count > 0 ? count : null;
        this.parts = Collections.singletonList(part);
    }

    public static DaDataNameRequest requestName(String query, int count) {
        return new DaDataNameRequest(query, count, "NAME");
    }

    public static DaDataNameRequest requestSurName(String query, int count) {
        return new DaDataNameRequest(query, count, "SURNAME");
    }

    public static DaDataNameRequest requestPatronymic(String query, int count) {
        return new DaDataNameRequest(query, count, "PATRONYMIC");
    }
}
