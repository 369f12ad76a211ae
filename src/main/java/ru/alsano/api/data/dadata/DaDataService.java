/*
 * Declares three JSON POST endpoints for Retrofit, for name, FMS unit and address suggestions. The
 * paths are relative to DaDataClient's base URL. Names and FMS units are converted by Gson into
 * typed models. Addresses come back as a raw ResponseBody, which the client parses itself.
 */
package ru.alsano.api.data.dadata;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import ru.alsano.api.data.dadata.model.DaDataAddressRequest;
import ru.alsano.api.data.dadata.model.DaDataFmsRequest;
import ru.alsano.api.data.dadata.model.DaDataFmss;
import ru.alsano.api.data.dadata.model.DaDataNameRequest;
import ru.alsano.api.data.dadata.model.DaDataNames;

public interface DaDataService {
  /**
   * The path has no leading slash, so Retrofit appends it to the base URL's path.
   */
  @POST("suggest/fio")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json"
  })
  Call<DaDataNames> getName(@Body DaDataNameRequest daDataNameRequest);

  @POST("suggest/fms_unit")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json"
  })
  Call<DaDataFmss> getFms(@Body DaDataFmsRequest DdaDataFmsRequest);

  @POST("suggest/address")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json"
  })
  Call<ResponseBody> getAddress(@Body DaDataAddressRequest daDataAddressRequest);
}
