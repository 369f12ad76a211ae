/*
 * Receives the result of an FMS unit request: the parsed units, or an AppError.
 */
package ru.alsano.api.data.dadata.callback;

import ru.alsano.api.data.dadata.model.AppError;
import ru.alsano.api.data.dadata.model.DaDataFmss;

public interface DaDataFmsCallback {
    void onDaDataFmsLoaded(DaDataFmss daDataFmss);

    void onError(AppError error);
}
