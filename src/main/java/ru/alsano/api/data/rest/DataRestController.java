/*
 * Wraps a Retrofit service for a remote data API in methods that send requests asynchronously,
 * plus one method that sends a request synchronously. The constructor picks the main or free base
 * URL, builds the HTTP client through the OkHttp helper, registers the DataJson and JSONObject
 * converters, and creates the matching service proxy. Most public methods follow one path: check
 * the network, build a Call from the service, then enqueue it. JSON replies go to the caller's
 * CallbackData through DataJsonHelper.CallbackDataJson. Binary replies go to a CallbackBinary
 * through an inline callback that reads the whole body. The base URL and service are set once in
 * the constructor and never change, so one instance can be reused for every call against the same
 * database.
 */
package ru.alsano.api.data.rest;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.Id;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import ru.alsano.api.ApiError;
import ru.alsano.api.Urls;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.data.rest.help.BinaryHelper.CallbackBinary;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonConverterFactory;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.data.rest.help.DataJsonHelper.CallbackData;
import ru.alsano.api.data.rest.help.FilesHelper;
import ru.alsano.api.data.rest.help.JsonObjectConverterFactory;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.signal.ChatInfo;
import ru.alsano.api.model.signal.MessageOut;
import ru.alsano.core.App;
import ru.alsano.core.ExceptionInternal;
import ru.alsano.utils.MimeUtils;

public class DataRestController {
    /**
     * 1024 * 1024 * 10 gives 10,485,760 bytes.
     */
    private final static long SIZE_OF_CACHE = 1024 * 1024 * 10; // 10 Mb

    /**
     * Set once in the constructor from the mainDB flag, and returned as is by getBaseUrl.
     */
    private final String baseUrl;
    /**
     * Holds either a DataService proxy or a DataFreeService proxy. Every request method calls
     * through this field, so both databases accept the same calls.
     */
    protected final DataService dataService;

    /**
     * With mainDB true, the controller talks to the main data URL. With false, it talks to the
     * free data URL and uses the DataFreeService interface. The OkHttp helper gets the same URL
     * and flag, so the client matches the chosen database.
     */
    public DataRestController(boolean mainDB) {
        baseUrl = mainDB ? Urls.getUrlDataMain() : Urls.getUrlDataFree();
        OkHttp okHttp = new OkHttp(baseUrl, mainDB, true);

        // Retrofit tries converter factories in the order they are added. DataJsonConverterFactory
        // is asked first, and JsonObjectConverterFactory handles the JSONObject bodies passed to
        // several service methods.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttp.client())
                .addConverterFactory(DataJsonConverterFactory.create())
                .addConverterFactory(JsonObjectConverterFactory.create()) // добавляем конвертер JSONObject
                .build();

        // The free branch assigns a DataFreeService proxy to a DataService field, so
        // DataFreeService must extend DataService. Both branches therefore expose the same method
        // set.
        if (mainDB) {
            dataService = retrofit.create(DataService.class);
        } else {
            dataService = retrofit.create(DataFreeService.class);
        }
    }

    /**
     * Returns the URL chosen in the constructor, so callers can see which database this instance
     * targets.
     */
    @NonNull
    public String getBaseUrl() {
        return baseUrl;
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * отправляет на сервер token и тип платформы
     *
     * @throws JSONException ошибка формирования JSON
     */
    public void saveFcmToken(@NonNull String token) throws JSONException {

        // The body carries the token, the platform code 1 and the module id of the running app
        // type. JSONObject.put can throw JSONException, which this method passes on to the caller.
        Call<okhttp3.ResponseBody> call = dataService.sendFcmToken(
                new JSONObject()
                        .put("STOKEN", token)
                        .put("NPLATFORM", 1)
                        .put("IDADMMODULE", App.appType().id)
        );
        // Both callback methods are empty, so the caller gets no report of the outcome. The
        // request is sent and its result is dropped.
        call.enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<okhttp3.ResponseBody> call, @NonNull Response<okhttp3.ResponseBody> response) {
            }

            @Override
            public void onFailure(@NonNull Call<okhttp3.ResponseBody> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * удаляет на сервере token для данной платформы
     */
    public void deleteFcmToken(String token) throws JSONException {
        // TextUtils.isEmpty is true for both null and "", so a missing token is only logged and no
        // request is made.
        if (!TextUtils.isEmpty(token)) {
            // Sends the same three keys that saveFcmToken sends, so the server can match the
            // stored entry.
            Call<okhttp3.ResponseBody> call = dataService.deleteFcmToken(
                    new JSONObject()
                            .put("STOKEN", token)
                            .put("NPLATFORM", 1)
                            .put("IDADMMODULE", App.appType().id)
            );
            call.enqueue(new Callback<okhttp3.ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<okhttp3.ResponseBody> call, @NonNull Response<okhttp3.ResponseBody> response) {
                    // Logs the HTTP status at error level for every response, successful or not.
                    // Nothing is passed back to the caller.
                    Log.e("deleteFcmToken", "onResponse " + response.code());
                }

                @Override
                public void onFailure(@NonNull Call<okhttp3.ResponseBody> call, @NonNull Throwable t) {
                    Log.e("deleteFcmToken", t.toString());
                }
            });
        } else {
            Log.e("deleteFcmToken", "isEmpty(token)");
        }
    }

    /**
     * отправляет на сервер изменённую информацию о девайсе
     *
     * @throws JSONException ошибка формирования JSON
     */
    public void saveDevInfo() throws JSONException {
        // Without an authorized user the method returns at once, so nothing is sent and the stored
        // hash stays as it was.
        if (!Authorize.isAuthorize()) {
            return;
        }

        // Gathers the device GUID, app identifiers, OS release, brand and model, and the logged-in
        // user into one JSON object. A change to any of these values changes the serialized
        // string.
        JSONObject devInfo = new JSONObject()
                .put("SDEVID", App.getSettings().getDevGUID())
                .put("SAPP", "ru.alsano.admapp")
                .put("SVERAPP", "1.10.25")
                .put("SOS", "ANDROID")
                .put("SVEROS", Build.VERSION.RELEASE)
                .put("SBRAND", Build.BRAND + " " + Build.MODEL)
                .put("SLOGIN", Authorize.user());

        // The hash of the serialized JSON works as a cheap fingerprint. For example, after an OS
        // update the release value differs, so the string and its hash differ from the stored one
        // and a request is sent. If nothing changed, the hashes match and no request is made.
        final int hash = devInfo.toString().hashCode();
        if (App.getSettings().getDevInfo() != hash) {
            Call<okhttp3.ResponseBody> call = dataService.saveDevInfo(
                    devInfo
            );

            call.enqueue(new Callback<okhttp3.ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<okhttp3.ResponseBody> call, @NonNull Response<okhttp3.ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // The hash is stored only after a successful reply. A failed or rejected
                        // send leaves the old value, so the next call compares against it and
                        // tries again.
                        App.getSettings().setDevInfo(hash);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<okhttp3.ResponseBody> call, @NonNull Throwable t) {
                }
            });
        }
    }

    // ---------------------------------------------------------------------------------------------
    public void activateDevice(@NonNull CallbackData callback
    ) throws ExceptionInternal {
        // Throws ExceptionInternal before any request is built when there is no connection. Every
        // request method starts with this check.
        DataController.checkNetworkConnected();

        // Returns the parsed DataJson through CallbackDataJson, which passes success or failure on
        // to the given CallbackData.
        Call<DataJson> call = dataService.activateDevice();
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    // --------------------------------------  RESO API  ---------------------------------------------------------

    public void getModules(
            @NonNull CallbackData callback
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        // Takes no arguments. The reply arrives through the same CallbackDataJson path as the
        // other JSON methods.
        Call<DataJson> call = dataService.getModule();
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    /**
     * Asks for the menu of one module. The module id goes straight into the service call.
     */
    public void getMenu(long idModule, @NonNull CallbackData callback) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<DataJson> call = dataService.getMenu(idModule);
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    /**
     * The filter object is passed to the service as it is, together with the module, item, SQL and
     * list ids.
     */
    public void getDataRows(
            long idModule, long idItem, long idSql, long idList,
            @NonNull JSONObject filter, @NonNull CallbackData callback
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<DataJson> call = dataService.getDataRows(
                idModule, idItem, idSql, idList, filter
        );
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    /**
     * The Id splits into its id() and rel() parts, which the service takes as separate arguments.
     * relParentItem is a boxed Long and may be null.
     */
    public void getDataCard(
            long idModule, long idItem, @NonNull Id id, long idList, @NonNull String json, Long relParentItem,
            @NonNull CallbackData callback
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<DataJson> call = dataService.getDataCard(
                idModule, idItem, id.id(), idList, json, id.rel(), relParentItem
        );
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    /**
     * Sends a card either as plain JSON or as multipart when files come with it. The choice
     * depends only on whether fileMap has entries.
     */
    public void saveDataCard(
            long idModule, long idItem, @NonNull Id id, Long relParentItem, @NonNull CallbackData callbackData,
            @NonNull JSONObject data, ArrayMap<String, String> fileMap
    ) throws ExceptionInternal, IOException {
        DataController.checkNetworkConnected();

        // A null or empty fileMap sends the JSON object directly. Otherwise the multipart branch
        // is taken.
        if (fileMap == null || fileMap.size() == 0) {
            Call<DataJson> call = dataService.saveDataCard(idModule, idItem,
                    id.id(), id.rel(), relParentItem, data
            );
            call.enqueue(new DataJsonHelper.CallbackDataJson(callbackData));

        } else {
            // In the multipart request the card data travels as one UTF-8 JSON part, separate from
            // the file parts.
            final RequestBody jsonBody = RequestBody.create(data.toString(), MediaType.parse("application/json; charset=UTF-8"));

            final List<MultipartBody.Part> files = new ArrayList<>();
            // Makes one part per map entry in ArrayMap index order. The key is the form field
            // name, and the value is a file path whose last segment becomes the file name. For
            // example, "/a/b/photo.png" gives "photo.png".
            for (int i = 0; i < fileMap.size(); i++) {
                // A null path gives a null file name and an empty body from
                // FilesHelper.emptyRequestBody. The field is still sent, with no content. A
                // non-null path is read by FilesHelper.fileRequestBody, which can throw
                // IOException.
                final MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                        fileMap.keyAt(i),
                        FilenameUtils.getName(fileMap.valueAt(i)),
                        fileMap.valueAt(i) == null
                                ? FilesHelper.emptyRequestBody(MediaType.parse("field/blob"))
                                : FilesHelper.fileRequestBody(fileMap.valueAt(i), MediaType.parse("field/blob"))
                );
                files.add(filePart);
            }
            Call<DataJson> call = dataService.saveDataCardLOB(idModule, idItem,
                    id.id(), id.rel(), relParentItem, jsonBody, files
            );
            call.enqueue(new DataJsonHelper.CallbackDataJson(callbackData));
        }
    }

    /**
     * Mirrors saveDataCard for a new record. No Id or parent value is taken.
     */
    public void newDataCard(
            long idModule, long idItem, @NonNull CallbackData callbackData,
            @NonNull JSONObject data, ArrayMap<String, String> fileMap
    ) throws ExceptionInternal, IOException {
        DataController.checkNetworkConnected();

        if (fileMap == null || fileMap.size() == 0) {
            // Passes 0 and "" where saveDataCard passes the id and rel taken from an Id.
            Call<DataJson> call = dataService.newDataCard(idModule, idItem,
                    0, "", data
            );
            call.enqueue(new DataJsonHelper.CallbackDataJson(callbackData));

        } else {
            // Builds the JSON part the same way as saveDataCard. The file parts below follow the
            // same null-path rule.
            final RequestBody jsonBody = RequestBody.create(data.toString(), MediaType.parse("application/json; charset=UTF-8"));
            // prepare for files
            final List<MultipartBody.Part> files = new ArrayList<>();
            for (int i = 0; i < fileMap.size(); i++) {
                final MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                        fileMap.keyAt(i),
                        FilenameUtils.getName(fileMap.valueAt(i)),
                        fileMap.valueAt(i) == null
                                ? FilesHelper.emptyRequestBody(MediaType.parse("field/blob"))
                                : FilesHelper.fileRequestBody(fileMap.valueAt(i), MediaType.parse("field/blob"))
                );
                files.add(filePart);
            }
            // Sends the multipart form with the same fixed 0 and "" values as the JSON-only
            // branch.
            Call<DataJson> call = dataService.newDataCardLOB(
                    idModule, idItem, 0, "", jsonBody, files
            );
            call.enqueue(new DataJsonHelper.CallbackDataJson(callbackData));
        }
    }

    /**
     * Deletes the record addressed by the module, the item and both parts of the Id.
     */
    public void deleteData(
            long idModule, long idItem, @NonNull Id id, @NonNull CallbackData callback
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<DataJson> call = dataService.deleteData(
                idModule, idItem, id.id(), id.rel()
        );
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    /**
     * Uploads one blob into the field named by sfield. The file name goes in a header instead of
     * the body.
     */
    public void saveBlob(long idModule, long idItem, @NonNull Id id, @NonNull String sfield,
                         @NonNull MimeUtils.UriInfo blob,
                         @NonNull CallbackData callback
    ) throws IOException, ExceptionInternal {
        DataController.checkNetworkConnected();
        // имя файла в HEADER передаём в виде: attachment; filename="1.txt"
        String fileName = blob.getDisplayName();
        // Renames a ".jpeg" extension to ".jpg" before sending. For example, "IMG_1.jpeg" becomes
        // "IMG_1.jpg". Other names pass through unchanged.
        if (FilenameUtils.isExtension(fileName, "jpeg")) {
            fileName = FilenameUtils.removeExtension(fileName) + ".jpg";
        }

        // Uri.encode percent-encodes the name so it fits in the quoted header value. For example,
        // "my photo.jpg" becomes attachment; filename="my%20photo.jpg". The body gets no explicit
        // media type.
        Call<DataJson> call = dataService.saveBlob(
                "attachment; filename=\"" + Uri.encode(fileName) + "\"",
                idModule, idItem, id.id(), sfield, id.rel(), FilesHelper.fileRequestBody(blob, null)
        );
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    /**
     * Requests the filter definition for one module item. The reply goes through CallbackDataJson.
     */
    public void getFilter(long idModule, long idItem,
                          @NonNull CallbackData callback
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<DataJson> call = dataService.getFilter(idModule, idItem);
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    // --------------------------------------  RESO API (actions)  --------------------------------------------------

    public void getActionParams(
            long idModule, long idAction, long id,
            @NonNull CallbackData callback
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        // Passes the module id, action id and record id in that order.
        Call<DataJson> call = dataService.getActionParams(idModule, idAction, id);
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    /**
     * The action supplies its own id and rel, and the Id supplies the record id and rel. The code
     * and params are sent together with them in one call.
     */
    public void execAction(
            @NonNull Actions.Action action, @NonNull Id id, int code, Long relParentItem,
            @NonNull JSONObject params,
            @NonNull CallbackData callback
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<DataJson> call = dataService.execAction(
                id.id(), action.getId(), code, id.rel(), action.getRelAction(), relParentItem, params
        );
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    /**
     * Sends the params without a code. It takes the same record and action identifiers as
     * execAction, minus the code and parent value.
     */
    public void requestActionCode(@NonNull Actions.Action action, @NonNull Id id, @NonNull JSONObject params,
                                  @NonNull CallbackData callback
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<DataJson> call = dataService.requestActionCode(
                id.id(), action.getId(), action.getRelAction(), params
        );
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    /**
     * Loads the linked rows for the one-to-many relation idOneToMany of the given record.
     * relParentItem may be null.
     */
    public void getOneManyData(
            @NonNull Id id, long idOneToMany, Long relParentItem, @NonNull CallbackData callback
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<DataJson> call = dataService.getOne2ManyData(
                id.id(), idOneToMany, id.rel(), relParentItem
        );
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    /**
     * A null menu is allowed and sends 0 for both module and item. Field and list id are passed
     * through unchanged.
     */
    public void getReference(
            Menus.Menu menu, String field, long idList, String filter,
            @NonNull CallbackData callback
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        long idModule = menu == null ? 0 : menu.getIdModule();
        long idItem = menu == null ? 0 : menu.getIdItem();

        // A null or empty filter is sent as the literal text "NULL", so the service never gets an
        // empty value. For example, filter "" goes out as "NULL", while "abc" goes out as "abc".
        Call<DataJson> call = dataService.getReference(
                idModule, idItem, idList,  field,
                TextUtils.isEmpty(filter) ? "NULL" : filter
        );
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    public void getReferenceWebfield(long idWebfield, long idList,
            String value, String rowData,
           @NonNull CallbackData callback
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        // The same "NULL" substitution applies to value. rowData is passed as given, even when
        // null or empty.
        Call<DataJson> call = dataService.getReferenceWebfield(
                idWebfield, idList,
                TextUtils.isEmpty(value) ? "NULL" : value,
                rowData
        );
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }
    // --------------------------------------  RESO API (reports)  --------------------------------------------------

    public void getReportParams(
            long idReport,
            @NonNull CallbackData callback
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        // Fetches the parameter set for one report id.
        Call<DataJson> call = dataService.getReportParams(idReport);
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    public void execReport(
            @NonNull Actions.Action action, @NonNull Id id, @NonNull String args,
            @NonNull CallbackBinary callbackBinary
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        // The report comes back as raw bytes, not DataJson, so this method handles the reply
        // itself instead of using CallbackDataJson.
        Call<ResponseBody> call = dataService.execReport(
                action.getIdReport(), id.id(), id.rel(), action.getId(), action.getRelAction(), args
        );
        // On success the whole body is read into memory with bytes(), and its MIME type and file
        // name are derived from the response. Any exception is reported through onFailure. That
        // covers a read IOException, a null body on an empty reply, or an exception thrown by
        // callbackBinary.onResponse itself.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        callbackBinary.onResponse(call, response.body().bytes(),
                                CallbackBinary.mimeType(response), CallbackBinary.fileName(response)
                        );
                    } catch (Exception e) {
                        callbackBinary.onFailure(call, ApiError.error(e));
                    }
                } else {
                    // A non-2xx status becomes an ApiError built from the response. Transport
                    // failures below become one built from the Throwable.
                    callbackBinary.onFailure(call, ApiError.error(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                callbackBinary.onFailure(call, ApiError.error(t));
            }
        });
    }

    /**
     * Fetches one page of a report in the given format and zoom. The suppression silences the IDE
     * notice that callers always pass the same value for one parameter.
     */
    @SuppressWarnings("SameParameterValue")
    public void getJReport(long id, long idReport, String type, float zoom, int page,
                           @NonNull CallbackBinary callbackBinary
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        // The service takes the report id before the record id, and the page before the zoom. This
        // is a different order from this method's own parameters.
        Call<ResponseBody> call = dataService.getJRreport(
                idReport, id, type, page, zoom
        );
        // Uses the same success, error-status and transport-failure handling as execReport.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        callbackBinary.onResponse(call, response.body().bytes(),
                                CallbackBinary.mimeType(response), CallbackBinary.fileName(response)
                        );
                    } catch (Exception e) {
                        callbackBinary.onFailure(call, ApiError.error(e));
                    }
                } else {
                    callbackBinary.onFailure(call, ApiError.error(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                callbackBinary.onFailure(call, ApiError.error(t));
            }
        });
    }

    /**
     * Asks the server to email the document addressed by the Id. toMail may be null, and it goes
     * to the service unchanged.
     */
    public void sendDocToEmail(@NonNull Id id, String toMail,
                               @NonNull CallbackData callback
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<DataJson> call = dataService.sendDocToEmail(
                id.id(), id.rel(), toMail
        );
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    // --------------------------------------  RESO API (attaches)  --------------------------------------------------

    public void getFile(
            @NonNull Id id,
            @NonNull CallbackBinary callbackBinary
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        // Downloads the attachment addressed by both parts of the Id as a raw body.
        Call<okhttp3.ResponseBody> call = dataService.getFile(
                id.id(), id.rel()
        );
        // Uses the same byte-reading and error mapping as execReport, so a large file is held
        // fully in memory.
        call.enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<okhttp3.ResponseBody> call, @NonNull Response<okhttp3.ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        callbackBinary.onResponse(call, response.body().bytes(),
                                CallbackBinary.mimeType(response), CallbackBinary.fileName(response)
                        );
                    } catch (Exception e) {
                        callbackBinary.onFailure(call, ApiError.error(e));
                    }
                } else {
                    callbackBinary.onFailure(call, ApiError.error(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<okhttp3.ResponseBody> call, @NonNull Throwable t) {
                callbackBinary.onFailure(call, ApiError.error(t));
            }
        });
    }

    /**
     * Uploads an attachment asynchronously. It uses the same ".jpeg" to ".jpg" rename and the same
     * encoded attachment header as saveBlob.
     */
    public void saveFile(
            @NonNull Id id, @NonNull MimeUtils.UriInfo blob,
            @NonNull CallbackData callback
    ) throws IOException, ExceptionInternal {
        DataController.checkNetworkConnected();

        String fileName = blob.getDisplayName();
        if (FilenameUtils.isExtension(fileName, "jpeg")) {
            fileName = FilenameUtils.removeExtension(fileName) + ".jpg";
        }

        Call<DataJson> call = dataService.saveFile(
                "attachment; filename=\"" + Uri.encode(fileName) + "\"",
                id.id(), id.rel(), FilesHelper.fileRequestBody(blob, null)
        );
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    /**
     * Synchronous variant. execute blocks the calling thread until the reply arrives, so on
     * Android it must not run on the main thread. The raw Response comes back without
     * CallbackDataJson handling, and network errors are thrown as IOException.
     */
    public Response<DataJson> saveFile(
            @NonNull Id id, @NonNull MimeUtils.UriInfo blob
    ) throws IOException, ExceptionInternal {
        DataController.checkNetworkConnected();

        String fileName = blob.getDisplayName();
        if (FilenameUtils.isExtension(fileName, "jpeg")) {
            fileName = FilenameUtils.removeExtension(fileName) + ".jpg";
        }

        Call<DataJson> call = dataService.saveFile(
                "attachment; filename=\"" + Uri.encode(fileName) + "\"",
                id.id(), id.rel(), FilesHelper.fileRequestBody(blob, null)
        );
        return call.execute();
    }

    // --------------------------------------  RESO API (chats)  --------------------------------------------------

    public void getChatMessages(
            @NonNull ChatInfo chat,
            @NonNull CallbackData callback
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<DataJson> call = dataService.getMessagesChat(
                chat.idChat, chat.chatType
        );
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    /**
     * Adds an idMessage argument to the request. Otherwise it is the same as the overload above.
     */
    public void getChatMessages(
            @NonNull ChatInfo chat, long idMessage,
            @NonNull CallbackData callback
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<DataJson> call = dataService.getMessagesChat(
                chat.idChat, chat.chatType, idMessage
        );
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    /**
     * MessageOut.textMessage builds the message body and may throw JSONException, which is passed
     * on to the caller.
     */
    public void addChatMessageText(
            @NonNull ChatInfo chat, long idMessage, @NonNull String message,
            @NonNull CallbackData callback
    ) throws JSONException, ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<DataJson> call = dataService.addMessageChat(
                chat.idChat, chat.chatType, idMessage,
                MessageOut.textMessage(message)
        );
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    public void addChatMessageFile(
            @NonNull ChatInfo chat, long idMessage,
            @NonNull MimeUtils.UriInfo uriInfo, @NonNull String appGUID,
            @NonNull CallbackData callback
    ) throws JSONException, ExceptionInternal, IOException {
        DataController.checkNetworkConnected();

        // The file goes in a form part named "file" under the URI's display name. Unlike saveBlob,
        // the name here is not percent-encoded or renamed.
        RequestBody fileBody = FilesHelper.fileRequestBody(uriInfo, MediaType.parse("multipart/form-data"));
        MultipartBody.Part fileDataFormData = MultipartBody.Part.createFormData("file", uriInfo.getDisplayName(), fileBody);
        // The description part carries the literal text "{description}". The message part carries
        // the JSON built from appGUID.
        RequestBody descr = RequestBody.create(MediaType.parse("multipart/form-data"), "{description}");
        RequestBody messageBody = RequestBody.create(MediaType.parse("multipart/form-data"), MessageOut.fileMessage(appGUID).toString());
        Call<DataJson> call = dataService.addMessageChatFile(
                chat.idChat, chat.chatType, idMessage, fileDataFormData, descr, messageBody
        );
        call.enqueue(new DataJsonHelper.CallbackDataJson(callback));
    }

    /**
     * Downloads one file from a chat. The bytes are read and errors mapped the same way as in
     * execReport.
     */
    public void getChatFile(
            long idChat, long idType, long idFile,
            @NonNull CallbackBinary callbackBinary
    ) throws ExceptionInternal {
        DataController.checkNetworkConnected();

        Call<ResponseBody> call = dataService.getChatFile(idChat, idType, idFile);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        callbackBinary.onResponse(call, response.body().bytes(),
                                CallbackBinary.mimeType(response), CallbackBinary.fileName(response)
                        );
                    } catch (Exception e) {
                        callbackBinary.onFailure(call, ApiError.error(e));
                    }
                } else {
                    callbackBinary.onFailure(call, ApiError.error(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                callbackBinary.onFailure(call, ApiError.error(t));
            }
        });
    }
}
