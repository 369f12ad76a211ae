package ru.alsano.api.data.dadata.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The FMS unit suggestions answer, read by Gson: {"suggestions":[{"value":...},...]}.
 */
public class DaDataFmss {
    private List<DaDataSuggestion> suggestions;

    public List<String> getFmss() {
        List<String> fmss = new ArrayList<>();
        if (suggestions != null)
            for (DaDataSuggestion suggestion : suggestions) fmss.add(suggestion.value);
        return fmss;
    }
}
