/*
 * Holds the name suggestions read by Gson and turns them into a fresh list of their value strings.
 */
package ru.alsano.api.data.dadata.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The name suggestions answer, read by Gson: {"suggestions":[{"value":...},...]}.
 */
public class DaDataNames {
    private List<DaDataSuggestion> suggestions;

    public List<String> getNames() {
        List<String> names = new ArrayList<>();
        // An answer without suggestions gives an empty list, not null.
        if (suggestions != null)
            for (DaDataSuggestion suggestion : suggestions) names.add(suggestion.value);
        return names;
    }
}
