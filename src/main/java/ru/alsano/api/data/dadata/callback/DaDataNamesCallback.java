/*
 * Receives the result of a name suggestion request: the parsed names, or an AppError.
 */
package ru.alsano.api.data.dadata.callback;

import ru.alsano.api.data.dadata.model.AppError;
import ru.alsano.api.data.dadata.model.DaDataNames;

public interface DaDataNamesCallback {
    void onDaDataNamesLoaded(DaDataNames daDataNames);

    void onError(AppError error);
}
