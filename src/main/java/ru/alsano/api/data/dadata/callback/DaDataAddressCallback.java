/*
 * Receives the result of an address suggestion request: the parsed addresses, or an AppError.
 */
package ru.alsano.api.data.dadata.callback;

import ru.alsano.api.data.dadata.model.AppError;
import ru.alsano.api.data.dadata.model.DaDataAddresses;

public interface DaDataAddressCallback {
    void onDaDataAddressLoaded(DaDataAddresses addresses);

    void onError(AppError error);
}
