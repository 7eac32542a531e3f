// Stand-in for the okhttputils library: one built request, run at once (execute()) or on OkHttp's threads.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final List<Interceptor> interceptors = new ArrayList<>();

    public RequestCall(Request.Builder builder) {
        request = builder.tag(this).build();
    }

    /** This call's own interceptor; it runs before the shared client's, so a cache can answer first. */
    public RequestCall addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public Request generateRequest() {
        return request;
    }

    public OkHttpClient getClient() {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (interceptors.isEmpty()) {
            return client;
        }
        OkHttpClient.Builder builder = client.newBuilder();
        builder.interceptors().addAll(0, interceptors);
        return builder.build();
    }

    /** Blocks; the body of a successful answer, else null. */
    public String execute() {
        try (Response response = getClient().newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Callbacks always get id 0 here, whereas okhttputils passes the id set on the builder.
     */
    public <T> void execute(final Callback<T> callback) {
        getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                OkHttpUtils.runOnMain(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, 0);
                    OkHttpUtils.runOnMain(() -> callback.onResponse(result, 0));
                } catch (final Exception e) {
                    OkHttpUtils.runOnMain(() -> callback.onError(call, e, 0));
                } finally {
                    response.close();
                }
            }
        });
    }
}
