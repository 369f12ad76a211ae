/*
 * Plugs DataJson parsing into Retrofit. The response converter turns every reply body into a
 * DataJson through its string constructor, whatever return type the call declares, and the factory
 * declines request conversion.
 */
package ru.alsano.api.data.rest.help;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class DataJsonConverterFactory extends Converter.Factory {
    public static DataJsonConverterFactory create() {
        return new DataJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The same converter is returned for every type, so any call served by this factory
        // receives a DataJson.
        return new DataJsonResponseBodyConverter();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Returning null tells Retrofit that this factory does not convert request bodies, so the
        // next factory is asked.
        return null;
    }

    private static class DataJsonRequestBodyConverter implements Converter<DataJson, RequestBody> {
        private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

        @Override
        public RequestBody convert(DataJson value) throws IOException {
            String json = "";
            return RequestBody.create(MEDIA_TYPE, json);
        }
    }

    private static class DataJsonResponseBodyConverter implements Converter<ResponseBody, DataJson> {
        @Override
        public DataJson convert(ResponseBody value) throws IOException {
            DataJson dataJson = null;
            try {
                // string() reads the whole body. Malformed JSON yields a null result after its
                // stack trace is printed.
                dataJson = new DataJson(value.string());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return dataJson;
        }
    }
}
