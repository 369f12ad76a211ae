/*
 * Talks to the suggestion endpoints for names, FMS units and addresses under the app's server
 * root, through a lazily created singleton. Each public method queues its Retrofit call
 * asynchronously and routes the outcome to its callback. A success delivers the parsed body, an
 * HTTP error delivers the error body converted by getError, and a transport failure delivers the
 * throwable. Address replies are read as raw text and parsed by DaDataAddresses, whose failures
 * also go to onError.
 */
package ru.alsano.api.data.dadata;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.alsano.R;
import ru.alsano.api.data.dadata.callback.DaDataAddressCallback;
import ru.alsano.api.data.dadata.callback.DaDataFmsCallback;
import ru.alsano.api.data.dadata.callback.DaDataNamesCallback;
import ru.alsano.api.data.dadata.model.AppError;
import ru.alsano.api.data.dadata.model.BasicResponse;
import ru.alsano.api.data.dadata.model.DaDataAddressRequest;
import ru.alsano.api.data.dadata.model.DaDataAddresses;
import ru.alsano.api.data.dadata.model.DaDataFmsRequest;
import ru.alsano.api.data.dadata.model.DaDataFmss;
import ru.alsano.api.data.dadata.model.DaDataNameRequest;
import ru.alsano.api.data.dadata.model.DaDataNames;
import ru.alsano.api.data.rest.OkHttp;
import ru.alsano.core.App;

public class DaDataClient {
  /**
   * Built when the class loads, so App's context must already exist by the first use of this
   * class.
   */
  private static final String BASE_URL = App.getContext().getString(R.string.server_root) + "dadata/suggestions/api/4_1/rs/";

  /**
   * volatile makes a fully built instance visible to threads that read it without taking the lock.
   */
  private static volatile DaDataClient instance;

  private final Retrofit daDataServiceRetrofitAdapter;
  private final DaDataService daDataService;

  public DaDataClient() {
    daDataServiceRetrofitAdapter = new Retrofit.Builder()
        .baseUrl(BASE_URL)// Base URL
        .client(new OkHttp(BASE_URL, false, false).client())
        .addConverterFactory(GsonConverterFactory.create())
        .build();

    daDataService = daDataServiceRetrofitAdapter.create(DaDataService.class);
  }

  public static DaDataClient getInstance() {
    // The outer check avoids locking once the instance exists, and the inner one stops two threads
    // that both saw null from building two clients.
    if (instance == null) {
      synchronized (DaDataClient.class) {
        if (instance == null) {
          instance = new DaDataClient();
        }
      }
    }
    return instance;
  }

  public BasicResponse getError(Response<?> response) {
    // Uses the same Gson converter Retrofit uses for bodies, so error JSON maps onto
    // BasicResponse.
    Converter<ResponseBody, BasicResponse> converter = daDataServiceRetrofitAdapter.responseBodyConverter(BasicResponse.class, new Annotation[0]);
    try {
      return  converter.convert(response.errorBody());
    } catch (Exception e) {
      // If the error body is missing or is not matching JSON, a response is built from the HTTP
      // status code and reason phrase instead.
      return new BasicResponse(response.code(), response.message(), true);
    }
  }

  public void getName(DaDataNameRequest request, final DaDataNamesCallback callback) {
    daDataService.getName(request).enqueue(new Callback<DaDataNames>() {
      @Override
      public void onResponse(Call<DaDataNames> call, Response<DaDataNames> response) {
        if (response.isSuccessful()) {
          callback.onDaDataNamesLoaded(response.body());
        } else {
          callback.onError(new AppError(getError(response)));
        }
      }

      @Override
      public void onFailure(Call<DaDataNames> call, Throwable t) {
        // Reached on network failure, cancellation or a body that Gson could not convert.
        callback.onError(new AppError(t));
      }
    });
  }

  public void getFms(DaDataFmsRequest request, final DaDataFmsCallback callback) {
    daDataService.getFms(request).enqueue(new Callback<DaDataFmss>() {
      @Override
      public void onResponse(Call<DaDataFmss> call, Response<DaDataFmss> response) {
        if (response.isSuccessful()) {
          callback.onDaDataFmsLoaded(response.body());
        } else {
          callback.onError(new AppError(getError(response)));
        }
      }

      @Override
      public void onFailure(Call<DaDataFmss> call, Throwable t) {
        callback.onError(new AppError(t));
      }
    });
  }

  public void getAddress(DaDataAddressRequest request, final DaDataAddressCallback callback) {
    daDataService.getAddress(request).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
          try {
            // Reading the body or parsing it in DaDataAddresses can throw, and the catch sends
            // that to onError rather than letting it escape the Retrofit callback.
            callback.onDaDataAddressLoaded(new DaDataAddresses(response.body().string()));
          } catch (Exception e) {
            callback.onError(new AppError(e));
          }
        } else {
          callback.onError(new AppError(getError(response)));
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onError(new AppError(t));
      }
    });
  }
}
