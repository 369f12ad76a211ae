package ru.alsano.api.data.rest;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import ru.alsano.api.Urls;
import ru.alsano.api.data.rest.help.DataJson;

public interface DataFreeService extends DataService {
	/**
	 * The file name is appended unescaped after the free data base URL.
	 */
	static String urlFile(String file) {
		return Urls.getUrlDataFree() + "file/" + file;
	}

	/**
	 * Posts the JSON object as the request body to "updatecoord".
	 */
	@POST("updatecoord")
	@Headers("Content-Type: application/json; charset=UTF-8")
	Call<DataJson> updateCoord(@Body JSONObject json);
}
