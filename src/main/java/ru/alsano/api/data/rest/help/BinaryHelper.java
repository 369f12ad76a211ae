/*
 * Static helpers that read a MIME type and a file name from a Retrofit binary response for
 * CallbackBinary users.
 */
package ru.alsano.api.data.rest.help;

import android.net.Uri;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import ru.alsano.api.ApiError;

public class BinaryHelper {

  public interface CallbackBinary {
    void onResponse(Call<ResponseBody> call, byte[] response, String mimeType, String fileName);

    void onFailure(Call<ResponseBody> call, ApiError message);

    static String mimeType(Response<ResponseBody> response) {
      String mimeType = null;
      if (response.body() != null && response.body().contentType() != null)
        mimeType = response.body().contentType().toString();
      return mimeType;
    }

    static String fileName(Response<ResponseBody> response) {
      // Percent escapes are decoded first, then the longest prefix is removed: attachment;
      // filename*=UTF-8''a%20b.txt gives a b.txt, and attachment; filename="r.pdf" gives r.pdf
      // once every quote is stripped.
      return Uri.decode(response.headers().get("Content-Disposition") + "\"\"").replace("attachment; filename*=UTF-8''", "")
          .replace("attachment; filename*=", "")
          .replace("attachment; filename=", "")
          .replaceAll("[\"]", "");
    }
  }
}
