package ru.alsano.api.data.dadata.model;

/**
 * A request for the passport offices (FMS units) that match the typed text.
 */
public class DaDataFmsRequest {
    private final String query;

    public DaDataFmsRequest(String query) {
        this.query = query;
    }
}
