/*
 * Declares the HTTP endpoints that Retrofit turns into Call objects. Each method maps its
 * arguments onto path segments, query parameters, headers or a request body of a relative URL
 * resolved against the base URL given to Retrofit. Most calls expect a DataJson reply, while file,
 * report and token endpoints return the raw ResponseBody so callers read the bytes themselves.
 * Nothing is sent until a returned Call is executed or enqueued, and each Call can run only once,
 * so clone it to repeat a request.
 */
package ru.alsano.api.data.rest;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ru.alsano.api.data.rest.help.DataJson;

/**
 * Этот интерфейс позволяет Retrofit2 работать с API
 */
public interface DataService {

  /**
   * The path has no leading slash, so it is appended to the base URL's path rather than replacing
   * it; the same holds for every endpoint here.
   */
  @GET("module")
  Call<DataJson> getModule();

  @GET("chat/data/users")
  Call<DataJson> getChatUsers();

  /**
   * Two overloads share this name and differ only by the trailing segment, so the server sees two
   * routes, for example chat/data/messageschat/5/1 versus chat/data/messageschat/5/1/40 when
   * idLast is 40.
   */
  @GET("chat/data/messageschat/{idchat}/{idtype}")
  Call<DataJson> getMessagesChat(@Path("idchat") long idChat, @Path("idtype") long idType);

  @GET("chat/data/messageschat/{idchat}/{idtype}/{idlast}")
  Call<DataJson> getMessagesChat(@Path("idchat") long idChat, @Path("idtype") long idType,
                                 @Path("idlast") long idLast);

  /**
   * The fixed header declares the body as UTF-8 JSON, but Retrofit has no built-in converter for
   * JSONObject, so a converter registered with Retrofit must turn it into a RequestBody.
   */
  @Headers("Content-Type: application/json; charset=UTF-8")
  @POST("chat/data/messagechat/{idchat}/{idtype}/{idlast}")
  Call<DataJson> addMessageChat(@Path("idchat") long idChat, @Path("idtype") long idType,
                                @Path("idlast") long idLast, @Body JSONObject jsonObject);

  /**
   * Returning ResponseBody leaves the file bytes unparsed; the caller must read or close the body
   * to release the connection.
   */
  @GET("chat/data/messagechatfile/{idchat}/{idtype}/{idfile}")
  Call<ResponseBody> getChatFile(@Path("idchat") long idChat, @Path("idtype") long idType,
                                 @Path("idfile") long idFile);

  /**
   * The unnamed file part must carry its own Content-Disposition inside MultipartBody.Part, while
   * descr and message become parts named by their annotations.
   */
  @Multipart
  @POST("chat/data/messagechatfile/{idchat}/{idtype}/{idlast}")
  Call<DataJson> addMessageChatFile(@Path("idchat") long idChat, @Path("idtype") long idType,
                                    @Path("idlast") long idLast, @Part MultipartBody.Part file,
                                    @Part("descr") RequestBody descr, @Part("message") RequestBody message);

  @GET("menu/{idModule}")
  Call<DataJson> getMenu(@Path("idModule") long idModule);

  /**
   * The JSONObject in the json query is turned into text by Retrofit's string conversion, which is
   * toString unless a converter supplies another, and is then URL-encoded, so a large filter makes
   * a long URL.
   */
  @GET("data/{idModule}/{idTag}/{idSql}/{idList}")
  Call<DataJson> getDataRows(@Path("idModule") long idModule, @Path("idTag") long idTag,
                             @Path("idSql") long idSql, @Path("idList") long idList,
                             @Query("json") JSONObject body);

  /**
   * Path placeholders bind by name, not by argument order, so idList fills {idlist} even though it
   * comes before field. String path values are URL-encoded and must not be null.
   */
  @GET("dic/{idadmmodule}/{idtag}/{field}/{idlist}/{filter}")
  Call<DataJson> getReference(@Path("idadmmodule") long amdmodule,
                              @Path("idtag") long idtag,
                              @Path("idlist") long idList,
                              @Path("field") String field,
                              @Path("filter") String filter);

  /**
   * value is a URL-encoded path segment, so a slash inside it stays in one segment instead of
   * adding a level; rowData goes to the json query as given.
   */
  @GET("dicwf/{idwebfield}/{idlist}/{val}")
  Call<DataJson> getReferenceWebfield(@Path("idwebfield") long idwebfield,
                                      @Path("idlist") long idList,
                                      @Path("val") String value,
                                      @Query("json") String rowData);

  /**
   * Retrofit leaves out query parameters whose value is null, so rel, json or relparentitem can be
   * null when unused; relparentitem is a boxed Long so that it too can be null.
   */
  @GET("datacard/{idModule}/{idTag}/{id}/{idList}")
  Call<DataJson> getDataCard(@Path("idModule") long idModule, @Path("idTag") long idTag,
                             @Path("id") long id, @Path("idList") long idList,
                             @Query("json") String json,
                             @Query("rel") String rel,
                             @Query("relparentitem") Long relparentitem);

  /**
   * Returns the raw body; with a null rel the request is just file/{id}.
   */
  @GET("file/{id}")
  Call<ResponseBody> getFile(@Path("id") long id,
                             @Query("rel") String rel);

  @GET("filetoemail/{id}")
  Call<DataJson> sendDocToEmail(@Path("id") long id, @Query("rel") String rel,
                                @Query("email") String email);

  /**
   * Uses the same datacard path as newDataCard and saveDataCard but without idList; only the HTTP
   * verb tells these three requests apart.
   */
  @DELETE("datacard/{idModule}/{idTag}/{id}")
  @Headers("Content-Type: application/json; charset=UTF-8")
  Call<DataJson> deleteData(@Path("idModule") long idModule,
                            @Path("idTag") long idTag,
                            @Path("id") long id,
                            @Query("rel") String rel);

  /**
   * The JSON part carries the card as text, and each element of partList is added as its own part,
   * so file fields travel in the same request; an empty list sends only the JSON part.
   */
  @Multipart
  @POST("datacard2/{idModule}/{idTag}/{id}")
  Call<DataJson> newDataCardLOB(@Path("idModule") long idModule, @Path("idTag") long idTag,
                                @Path("id") long id, @Query("rel") String rel,
                                @Part("JSON") RequestBody jsonString,
                                @Part List<MultipartBody.Part> partList);

  /**
   * PUT twin of newDataCardLOB with an extra relparentitem query that is dropped when null.
   */
  @Multipart
  @PUT("datacard2/{idModule}/{idTag}/{id}")
  Call<DataJson> saveDataCardLOB(@Path("idModule") long idModule, @Path("idTag") long idTag,
                                 @Path("id") long id, @Query("rel") String rel,
                                 @Query("relparentitem") Long relparentitem,
                                 @Part("JSON") RequestBody jsonString,
                                 @Part List<MultipartBody.Part> partList);

  @Headers("Content-Type: application/json; charset=UTF-8")
  @POST("datacard/{idModule}/{idTag}/{id}")
  Call<DataJson> newDataCard(@Path("idModule") long idModule, @Path("idTag") long idTag,
                             @Path("id") long id, @Query("rel") String rel,
                             @Body JSONObject jsonObject);

  /**
   * No Content-Type is fixed here, so the converter that serialises the JSONObject decides the
   * body's media type.
   */
  @PUT("datacard/{idModule}/{idTag}/{id}")
  Call<DataJson> saveDataCard(@Path("idModule") long idModule,
                              @Path("idTag") long idTag,
                              @Path("id") long id,
                              @Query("rel") String rel,
                              @Query("relparentitem") Long relparentitem,
                              @Body JSONObject object);

  /**
   * All arguments are query parameters; idreport, id and idaction are primitives and always sent,
   * while rel, relaction and args drop out when null.
   */
  @GET("report2")
  Call<ResponseBody> execReport(@Query("idreport") long idreport, @Query("id") long id,
                                @Query("rel") String rel, @Query("idaction") long idaction,
                                @Query("relaction") String relaction,
                                @Query("args") String args);

  @GET("one2manydata/{id}/{idonetomany}")
  Call<DataJson> getOne2ManyData(@Path("id") long id,
                                 @Path("idonetomany") long onetomanyID,
                                 @Query("rel") String rel,
                                 @Query("relparentitem") Long relparentitem);

  @GET("filter/{idModule}/{idTag}")
  Call<DataJson> getFilter(@Path("idModule") long idModule, @Path("idTag") long idTag);

  @GET("reportparams")
  Call<DataJson> getReportParams(@Query("idreport") long reportID);

  /**
   * page and zoom are primitives and always sent, zoom in Java's float text form, for example 1.5.
   */
  @GET("jreport/{idreport}/{id}")
  Call<ResponseBody> getJRreport(@Path("idreport") long reportID, @Path("id") long id,
                                 @Query("type") String type, @Query("page") int page,
                                 @Query("zoom") float zoom);

  @GET("actionparam/{idModule}/{idAction}/{id}")
  Call<DataJson> getActionParams(@Path("idModule") long idModule, @Path("idAction") long idAction,
                                 @Path("id") long id);

  /**
   * This overload sends no code segment or relparentitem; the overload below adds both.
   */
  @Headers("Content-Type: application/json; charset=UTF-8")
  @POST("actionexec/{id}/{idAction}")
  Call<DataJson> execAction(@Path("id") long id, @Path("idAction") long idAction,
                            @Query("rel") String rel, @Query("relaction") String relaction,
                            @Body JSONObject jsonObject);

  // выполнение действия с передачей кода
  @Headers("Content-Type: application/json; charset=UTF-8")
  @POST("actionexec/{id}/{idAction}/{code}")
  Call<DataJson> execAction(@Path("id") long id, @Path("idAction") long idAction, @Path("code") int code,
                            @Query("rel") String rel, @Query("relaction") String relaction,
                            @Query("relparentitem") Long relParentItem, @Body JSONObject params);

  @Headers("Content-Type: application/json; charset=UTF-8")
  @POST("actionrequestcode/{id}/{idAction}")
  Call<DataJson> requestActionCode(@Path("id") long id, @Path("idAction") long idAction,
                            @Query("relaction") String relaction, @Body JSONObject jsonObject);

  /**
   * Retrofit leaves out the Content-Disposition header when disposition is null; field is an
   * encoded path segment, and requestBody supplies its own content type.
   */
  @PUT("blob/{idModule}/{idTag}/{id}/{field}")
  Call<DataJson> saveBlob(@Header("Content-Disposition") String disposition,
                          @Path("idModule") long idModule,
                          @Path("idTag") long idTag,
                          @Path("id") long id,
                          @Path("field") String field,
                          @Query("rel") String rel,
                          @Body RequestBody requestBody);

  /**
   * Same header and body handling as saveBlob, addressed by file id instead of module, tag and
   * field.
   */
  @POST("file/{id}")
  Call<DataJson> saveFile(@Header("Content-Disposition") String disposition,
                          @Path("id") long id,
                          @Query("rel") String rel,
                          @Body RequestBody body);

  @GET("devactivation")
  Call<DataJson> activateDevice();

  /**
   * This endpoint and the two after it return ResponseBody, so their replies are not parsed as
   * DataJson.
   */
  @Headers("Content-Type: application/json; charset=UTF-8")
  @POST("notifytoken")
  Call<ResponseBody> sendFcmToken(@Body JSONObject obj);

  @Headers("Content-Type: application/json; charset=UTF-8")
  @POST("notifytokendelete")
  Call<ResponseBody> deleteFcmToken(@Body JSONObject obj);

  @Headers("Content-Type: application/json; charset=UTF-8")
  @POST("savedevinfo")
  Call<ResponseBody> saveDevInfo(@Body JSONObject obj);
}
