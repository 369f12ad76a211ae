/*
 * Lets Retrofit send and receive org.json JSONObject values: a request object becomes a UTF-8 JSON
 * text body, and an answer body is parsed back into a JSONObject. Both factory methods return null
 * for any other type, so Retrofit asks the next registered converter factory.
 */
package ru.alsano.api.data.rest.help;

import android.text.TextUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts org.json.JSONObject request bodies and answers. Other types are left to other
 * factories.
 */
public class JsonObjectConverterFactory extends Converter.Factory {
    /**
     * The content type of every request body made here, parsed once.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static JsonObjectConverterFactory create() {
        return new JsonObjectConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // An exact class comparison, so a subclass of JSONObject is not handled here.
        if (type != JSONObject.class) return null;
        return new Converter<ResponseBody, JSONObject>() {
            /**
             * An empty body gives null; text that is not a JSON object fails the call.
             */
            @Override
            public JSONObject convert(ResponseBody value) throws IOException {
                // string() reads the whole body, which cannot be read again afterwards.
                String text = value.string();
                if (TextUtils.isEmpty(text)) return null;
                try {
                    return new JSONObject(text);
                } catch (JSONException e) {
                    // Wrapping the parse error in an IOException makes Retrofit report it as a
                    // failed call.
                    throw new IOException(e.getMessage(), e);
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type != JSONObject.class) return null;
        return new Converter<JSONObject, RequestBody>() {
            @Override
            public RequestBody convert(JSONObject value) {
                // The body is the compact toString() text of the object.
                return RequestBody.create(MEDIA_TYPE, value.toString());
            }
        };
    }
}
