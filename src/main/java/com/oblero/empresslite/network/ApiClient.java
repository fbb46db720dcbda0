/*
 * Builds and caches one Retrofit instance for the app's JSON calls, on top of one OkHttp client
 * that stamps every request with fixed headers plus the token and Imei given when it was first
 * built. getClient creates the OkHttp client before Retrofit because Retrofit takes it as its
 * transport, and both live in static fields shared by every caller. Later calls return the same
 * objects whatever URL, token or Imei they pass, so resetApiClient has to run first for a new
 * login or server to take effect.
 */
package com.oblero.empresslite.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;
    private static OkHttpClient okHttpClient = null;

    /**
     * Returns the cached Retrofit; its arguments only matter on the call that builds the client
     * and the Retrofit instance.
     */
    public static Retrofit getClient(String BASE_URL, String authToken, String imei) {

        if (okHttpClient == null) {
            initOkHttp(authToken, imei);
        }

        if (retrofit == null) {

            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    // answers on the main thread, as on a device, also in a host that Retrofit doesn't see as Android
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }

    private static void initOkHttp(final String authToken, final String imei) {

        // Each request may wait up to two minutes to connect, two to read and two to write.
        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS);

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // request lines and answer codes only: headers and bodies carry the token, passwords and photos
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        httpClient.addInterceptor(interceptor);

        // Added after the logging interceptor, so the log line is taken from the request before
        // these headers are attached.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // The token and Imei are the ones captured when the client was built, and
                // addHeader appends rather than replaces, so a request that already sets one of
                // these names carries it twice.
                Request.Builder requestBuilder = original.newBuilder()
                        .addHeader("Accept", "application/json")
                        .addHeader("Request-Type", "Android/MG")
                        .addHeader("Authorization", "bearer " + authToken)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Version-Code", "3.3.3")
                        .addHeader("Imei", imei);

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        okHttpClient = httpClient.build();
    }

    /**
     * Clears both caches so the next getClient builds fresh objects from its own URL, token and
     * Imei; calls already created keep using the old client.
     */
    public static void resetApiClient() {
        retrofit = null;
        okHttpClient = null;
    }
}
