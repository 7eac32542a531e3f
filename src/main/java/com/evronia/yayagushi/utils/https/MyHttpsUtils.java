package com.evronia.yayagushi.utils.https;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The client for the outside HTTPS APIs (the sign-in platform's token calls): the platform's own
 * certificate checks, 10 second timeouts.
 */
public class MyHttpsUtils {
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
