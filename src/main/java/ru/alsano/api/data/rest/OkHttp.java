/*
 * Builds one OkHttpClient per instance and, in bearer mode, keeps requests authorised in two
 * steps: an interceptor adds the current access token to each outgoing request, and on a 401 reply
 * authenticate refreshes the token once and retries. Both steps touch the token under
 * Authorize.bearerLock, so a refresh and a header read never interleave. Callers take the finished
 * client from client().
 */
package ru.alsano.api.data.rest;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.TlsVersion;

import ru.alsano.api.auth.Authorize;
import ru.alsano.core.App;

/**
 * Класс для работы с http запросами.
 */
public class OkHttp implements Authenticator {

  private static final long SIZE_OF_CACHE = 10 * 1024 * 1024; // 10 MiB

  private OkHttpClient client;

  public OkHttpClient client() {
    return client;
  }

  public OkHttp(String apiUrl, boolean useBearer, boolean useCache) {

    // The cache object is always built, but it is attached below only when useCache is set; it
    // sits in cacheHttp under the app cache directory, capped at 10 MiB.
    Cache cache = new Cache(new File(App.getContext().getCacheDir(), "cacheHttp"), SIZE_OF_CACHE);

    OkHttpClient.Builder builder = new OkHttpClient.Builder()
      .retryOnConnectionFailure(true)
      .connectTimeout(60, TimeUnit.SECONDS)
      .readTimeout(60, TimeUnit.SECONDS)
      .writeTimeout(60, TimeUnit.SECONDS);

    if (useCache) {
      builder.cache(cache);
    }

    if (useBearer) {
      // Only bearer clients get the authenticator and header interceptor; otherwise a 401 reaches
      // the caller unchanged.
      builder.authenticator(this)
        .addInterceptor(new Interceptor() {
          @Override
          public Response intercept(Chain chain) throws IOException {
            // если запрос авторизационный (useBearer), то добавляем хеды (в т.ч. credentials)
            return appendHttpHeaders(chain);
          }
        });
    }

    // For https URLs, TLS is limited to 1.2 with three AES-128-GCM suites, and CLEARTEXT stays in
    // the list so plain http still works; other URLs keep OkHttp's default specs.
    if (apiUrl.startsWith("https:")) {
      builder.connectionSpecs(Arrays.asList(new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
          .tlsVersions(TlsVersion.TLS_1_2)
          .cipherSuites(
              CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
              CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
              CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
        .build(), ConnectionSpec.CLEARTEXT));
    }
    client = builder.build();
  }

  @Override
  public Request authenticate(Route route, Response response) throws IOException {
    // A non-null priorResponse means this 401 answers a request that was already retried, so
    // returning null stops a refresh loop.
    if (response.priorResponse() != null)
      return null;
    // Refresh Token, если есть 401
    synchronized (Authorize.bearerLock) {
      try {
        // On success the request is rebuilt with header, which replaces the Authorization value
        // the interceptor added rather than adding a second one.
        if(!Authorize.refresh()) {
          Authorize.logout();
          return null;
        }
        return response.request().newBuilder()
            .header("Authorization", "Bearer " + Authorize.accessToken()).build();
      } catch (Throwable e) {
        // Any error during refresh also logs out and falls through to null, so the 401 is handed
        // back to the caller.
        Authorize.logout();
      }
    }
    return null;
  }

  /**
   * Добавление хедера.
   *
   * @return - ответ
   * @throws IOException - исключение
   */
  public Response appendHttpHeaders(Interceptor.Chain chain) throws IOException {
    Request.Builder requestBuilder = chain.request().newBuilder();

    String credentials;
    synchronized (Authorize.bearerLock) {
      // Both reads of the token happen inside the lock, so the null check and the header use the
      // same value.
      if (Authorize.accessToken() != null) {
        credentials = "Bearer " + Authorize.accessToken();
      } else {
        credentials = "";
      }
    }

    // With no token the request goes out without Authorization; addHeader appends, so any existing
    // value is kept.
    if (!TextUtils.isEmpty(credentials)) {
      requestBuilder.addHeader("Authorization", credentials);
    }
    return chain.proceed(requestBuilder.build());
  }
}
