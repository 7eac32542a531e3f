// Stand-in for the okhttputils library (com.zhy.http.okhttp): the members the app calls, handing on to OkHttp 3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private static boolean initialised;
    private final OkHttpClient client;

    private OkHttpUtils(OkHttpClient client) {
        this.client = client == null ? new OkHttpClient() : client;
    }

    /**
     * The first call sets the client that every request goes through (the Application's, with the
     * network layer's interceptors); later calls keep it.
     */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            if (!initialised) {
                instance = new OkHttpUtils(client);
                initialised = true;
            }
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(null);
                }
            }
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** The client that ran the request built by a RequestCall (with its own interceptors), else the shared one. */
    public OkHttpClient getRequestOkHttpClient(Request request) {
        Object tag = request == null ? null : request.tag();
        return tag instanceof RequestCall ? ((RequestCall) tag).getClient() : client;
    }

    /** Callbacks are delivered on the main thread, as the callers update views from them. */
    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
