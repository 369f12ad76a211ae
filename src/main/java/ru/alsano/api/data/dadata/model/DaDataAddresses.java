/*
 * Parses the address suggestions JSON text with org.json into a list of each suggestion's value,
 * in the order of the answer.
 */
package ru.alsano.api.data.dadata.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The address suggestions answer, read from its JSON text: {"suggestions":[{"value":...},...]}.
 */
public class DaDataAddresses {
    private final List<String> addressList = new ArrayList<>();

    public DaDataAddresses(String json) throws JSONException {
        JSONArray suggestions = new JSONObject(json).optJSONArray("suggestions");
        // A missing or non-array suggestions field leaves the list empty; an element without value
        // throws JSONException.
        if (suggestions != null)
            for (int i = 0; i < suggestions.length(); i++)
                addressList.add(suggestions.getJSONObject(i).getString("value"));
    }

    public List<String> getAddressList() {
        return addressList;
    }
}
