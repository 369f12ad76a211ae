/*
 * Adapts a Retrofit callback to CallbackData: unsuccessful HTTP responses and transport failures
 * both reach onFailure as an ApiError.
 */
package ru.alsano.api.data.rest.help;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.alsano.api.ApiError;

public class DataJsonHelper {
    public interface CallbackData{
        void onResponse(Call<DataJson> call, DataJson res);
        void onFailure(Call<DataJson> call, ApiError error);
    }

    public static class CallbackDataJson implements Callback<DataJson> {
        private final CallbackData callbackData;

        public CallbackDataJson(CallbackData callbackData) {
            this.callbackData = callbackData;
        }

        @Override
        public void onResponse(Call<DataJson> call, Response<DataJson> response) {
            // Codes outside 200-299 count as failures. A successful reply can still deliver a null
            // body when parsing failed.
            if (!response.isSuccessful()) {
                callbackData.onFailure(call, ApiError.error(response));
                return;
            }
            callbackData.onResponse(call, response.body());
        }

        @Override
        public void onFailure(Call<DataJson> call, Throwable t) {
            callbackData.onFailure(call, ApiError.error(t));
        }
    }

}
