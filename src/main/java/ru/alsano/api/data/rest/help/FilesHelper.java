/*
 * Builds OkHttp request bodies that stream content from Android URIs, along with an empty body,
 * and an Executer task that uploads URIs one by one through DataController. fileRequestBody checks
 * up front that the URI can be read and measures its size, then streams the content anew each time
 * the body is written. AsyncUploadFiles posts a message before and after each file. It finishes
 * with the first error, if any, and the last ID the server returned.
 */
package ru.alsano.api.data.rest.help;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import mdw.tablefix.adapter.Id;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import retrofit2.Response;

import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.utils.Executer;
import ru.alsano.core.App;
import ru.alsano.utils.MimeUtils;

public class FilesHelper {
    public static RequestBody fileRequestBody(String filePath, final MediaType mediaType)
            throws IOException {

        // The path text is parsed as a Uri and is also the name shown in the error message.
        return fileRequestBody(Uri.parse(filePath), mediaType, filePath);
    }

    public static RequestBody fileRequestBody(MimeUtils.UriInfo uriInfo, final MediaType mediaType)
            throws IOException {

        return fileRequestBody(uriInfo.getUri(), mediaType, uriInfo.getDisplayName());
    }

    public static RequestBody fileRequestBody(final Uri uri, final MediaType mediaType, final String displayName)
            throws IOException {

        // The stream is opened when the body is built only to check that the file can be read.
        // writeTo opens its own stream each time and closes it afterwards.
        final InputStream stream = App.getContext().getContentResolver().openInputStream(uri);
        if (stream == null) throw new IOException("Не удается прочитать файл \"" + displayName + "\"");
        Util.closeQuietly(stream);
        // The size stays -1 when the descriptor cannot be opened or is null.
        long size = -1;
        try (AssetFileDescriptor fd = App.getContext().getContentResolver().openAssetFileDescriptor(uri, "r")) {
            if (fd != null) size = fd.getLength();
        } catch (Exception ignored) {
        }
        final long length = size;

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                // A null media type falls back to application/binary.
                return mediaType == null ? MediaType.parse("application/binary") : mediaType;
            }

            @Override
            public long contentLength() {
                // The file's real size; -1 (unknown, the body is sent chunked) where the source
                // has none, such as a pipe.
                return length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    InputStream input = App.getContext().getContentResolver().openInputStream(uri);
                    if (input == null) throw new IOException("Не удается прочитать файл \"" + displayName + "\"");
                    source = Okio.source(input);
                    sink.writeAll(source);
                } finally {
                    if (source != null) {
                        // Closing the Okio source also closes the stream opened above.
                        Util.closeQuietly(source);
                    }
                }
            }
        };
    }

    public static RequestBody emptyRequestBody(final MediaType mediaType) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType == null ? MediaType.parse("application/binary") : mediaType;
            }

            @Override
            public long contentLength() {
                return 0L;
            }

            @Override
            public void writeTo(BufferedSink sink) {
            }
        };
    }

    public interface UploadFilesListener {
        void onFileUploaded(String fileName);

        void onUploadComplete(ApiError error, long lastUploadedId);
    }

    /**
     * Input is the URI array, progress values are messages, and the result is a pair of error and
     * last saved ID.
     */
    public static class AsyncUploadFiles extends Executer<MimeUtils.UriInfo[], String, Object[]> {
        UploadFilesListener uploadFilesListener;
        private final Id idForUpload;

        public AsyncUploadFiles(Id idForUpload, UploadFilesListener uploadFilesListener) {
            this.idForUpload = idForUpload;
            this.uploadFilesListener = uploadFilesListener;
        }

        @Override
        protected Object[] doInBackground(MimeUtils.UriInfo[] uriInfos) {
            // A null array uploads nothing and yields a null result.
            if (uriInfos == null) return null;
            long lastUploadedId = 0L;

            try {
                for (MimeUtils.UriInfo uriInfo : uriInfos) {
                    // Null entries are skipped without posting a message.
                    if (uriInfo == null) continue;

                    publishProgress("Загрузка файла \"" + uriInfo.getDisplayName() + "\"");

                    // Files are saved synchronously and in order, and the first failure ends the
                    // loop, so later files are not sent.
                    Response<DataJson> response = DataController.saveFile(idForUpload, uriInfo);
                    if (!response.isSuccessful()) {
                        return result(ApiError.error(response), lastUploadedId);
                    }

                    DataJson dataJson = response.body();
                    // The saved ID is read from the reply's result object. A missing body, or an
                    // ID of zero or less, counts as a failed upload.
                    long id = dataJson == null ? 0 : dataJson.getResult().optLong("ID", 0);
                    if (id <= 0)
                        return result(ApiError.error("Что-то пошло не так!\nФайл не загружен."), lastUploadedId);

                    // the last successfully saved ID is reported to the listener
                    lastUploadedId = id;
                    // The second message for each file carries the server's own result message.
                    publishProgress(ApiError.error(dataJson.getResult()).getMessage());
                }

            } catch (Exception e) {
                // Any exception stops the remaining uploads and is wrapped as an ApiError,
                // together with the last saved ID.
                return result(ApiError.error(e), lastUploadedId);
            }
            return result(null, lastUploadedId);
        }

        @Override
        protected void onProgressUpdate(String value) {
            super.onProgressUpdate(value);
            uploadFilesListener.onFileUploaded(value);
        }

        @Override
        protected void onPostExecute(Object[] res) {
            super.onPostExecute(res);
            // Unpacks the pair built by result: the error, which is null when every file was
            // saved, and the last saved ID, which is 0 when none was.
            uploadFilesListener.onUploadComplete((ApiError) res[0], (Long) res[1]);
        }

        private static Object[] result(ApiError apiError, Long lastUploadedId) {
            return new Object[]{apiError, lastUploadedId};
        }
    }
}
