/*
 * Base helpers for server classes that build GET and form-POST calls through OkHttpUtils from a
 * TreeMap of parameters. Calls run either blocking, returning the body string, or asynchronously
 * with a SimpleCallBack. Every variant can take one extra OkHttp interceptor, added only when not
 * null; the shorter overloads pass null.
 */
package com.evronia.yayagushi.server;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import io.reactivex.ObservableEmitter;

import java.util.TreeMap;

import okhttp3.Interceptor;

import ixrovik.dalsanex.netwrapper.callback.SimpleCallBack;

public class BaseServer {

    public RequestCall buildGetCall(String url, TreeMap<String, String> params) {
        GetBuilder bulidRequest = OkHttpUtils.get().url(url);
        bulidRequest.params(params);
        return bulidRequest.build();
    }

    public <T> String executeGet(String url, TreeMap<String, String> params, Interceptor interceptor) {
        RequestCall call = buildGetCall(url, params);
        if(interceptor != null) {
            call.addInterceptor(interceptor);
        }
        // Blocks the calling thread and returns the response body as text.
        return call.execute();
    }

    /**
     * A TreeMap keeps parameter keys in sorted order.
     */
    public TreeMap<String, String> newParams() {
        return new TreeMap<>();
    }


    /**
     * Skips onError once the subscriber has disposed, since RxJava 2 would otherwise hand the
     * error to its global error handler.
     */
    public void emitError(ObservableEmitter emitter, Throwable e) {
        if(!emitter.isDisposed()) {
            emitter.onError(e);
        }
    }

    public <T> void getAsync(String url, TreeMap<String, String> params, SimpleCallBack<T> cb) {
        this.getAsync(url, params, cb, null);
    }

    public <T> void getAsync(String url, TreeMap<String, String> params, SimpleCallBack<T> cb, Interceptor interceptor) {
        RequestCall call = buildGetCall(url, params);
        if(interceptor != null) {
            call.addInterceptor(interceptor);
        }
        call.execute(cb);
    }

    public <T> void postAsync(String url, TreeMap<String, String> params, SimpleCallBack<T> cb) {
        this.postAsync(url, params, cb, null);
    }

    public <T> void postAsync(String url, TreeMap<String, String> params, SimpleCallBack<T> cb, Interceptor interceptor) {
        PostFormBuilder bulidRequest = OkHttpUtils.post().url(url);
        bulidRequest.params(params);
        RequestCall call = bulidRequest.build();
        if(interceptor != null) {
            call.addInterceptor(interceptor);
        }
        call.execute(cb);
    }
}
