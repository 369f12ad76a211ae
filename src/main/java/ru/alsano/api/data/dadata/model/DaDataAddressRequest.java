package ru.alsano.api.data.dadata.model;

/**
 * A request for the addresses that match the typed text.
 */
public class DaDataAddressRequest {
    private final String query;

    public DaDataAddressRequest(String query) {
        this.query = query;
    }
}
