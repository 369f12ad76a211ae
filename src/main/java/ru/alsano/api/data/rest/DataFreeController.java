/*
 * Logged-out variant of the REST controller that adds a coordinate upload and turns file names
 * into Glide URLs. It reuses the superclass's dataService field cast to DataFreeService, so the
 * service built for this controller must implement that interface.
 */
package ru.alsano.api.data.rest;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.api.Urls;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.core.ExceptionInternal;

public class DataFreeController extends DataRestController {
	public DataFreeController(boolean main) {
		super(main);
	}

	/**
	 * The cast throws ClassCastException if the inherited service does not implement
	 * DataFreeService.
	 */
	private DataFreeService getDataService() {
		return (DataFreeService) dataService;
	}

	/**
	 * Checks connectivity first, so offline or VPN use throws before anything is queued; the reply
	 * comes back asynchronously through CallbackDataJson wrapping the callback.
	 */
	public void updateCoord(DataJsonHelper.CallbackData callback, JSONObject json) throws ExceptionInternal {
		DataController.checkNetworkConnected();
		Call<DataJson> request = getDataService().updateCoord(json);
		request.enqueue(new DataJsonHelper.CallbackDataJson(callback));
	}

	public GlideUrl urlFiles(String fileName) {
		if (fileName != null && fileName.toLowerCase().startsWith("https://")) {
			LazyHeaders.Builder lazyHeadersBuilder = new LazyHeaders.Builder().addHeader("User-Agent", "okhttp/3.10.0");
			// The access token is sent only to the main data server
			if (fileName.toLowerCase().startsWith(Urls.getUrlDataMain().toLowerCase(Locale.ROOT))) {
				lazyHeadersBuilder.addHeader("Authorization", "Bearer " + Authorize.accessToken());
			}
			return new GlideUrl(fileName, lazyHeadersBuilder.build());
		}
		return new GlideUrl(DataFreeService.urlFile(fileName),
				new LazyHeaders.Builder()
						.addHeader("User-Agent", "okhttp/3.10.0")
						.build()
		);
	}
}
