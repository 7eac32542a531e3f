package com.evronia.yayagushi.server.impl;

import com.evronia.yayagushi.model.ResponseBean;
import com.evronia.yayagushi.server.BaseServer;
import com.evronia.yayagushi.server.LogServerInterface;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Play-error logs and play events go to the log server as reports whose answers are not read.
 */
public class LogServerImpl extends BaseServer implements LogServerInterface {
    private static final String HOST = "http://api.listenbox.example";
    private static volatile LogServerImpl instance;

    public static LogServerImpl getInstance() {
        if (instance == null) {
            synchronized (LogServerImpl.class) {
                if (instance == null) {
                    instance = new LogServerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the given address (a media URL that failed to play) once and describes its answer:
     * status, headers and at most 1 KB of the body, for the play-error log.
     */
    @Override
    public Single<ResponseBean> fetchResponseInfo(final String url) {
        return Single.fromCallable(() -> {
            ResponseBean bean = new ResponseBean();
            Request request = new Request.Builder().url(url).get().build();
            try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
                bean.httpStatus = response.code();
                bean.httpHead = response.headers().toString();
                bean.httpBody = response.body() == null ? "" : response.peekBody(1024).string();
            }
            return bean;
        });
    }

    @Override
    public void sendLog(TreeMap<String, String> params) {
        OkHttpUtils.post().url(HOST + "/app/log/playLog").params(params).build().execute();
    }

    @Override
    public void recordPlayEvent(long entityId, long chapterId, int entityType, long startTime, long duration) {
        TreeMap<String, String> params = newParams();
        params.put("entityId", String.valueOf(entityId));
        params.put("sonId", String.valueOf(chapterId));
        params.put("entityType", String.valueOf(entityType));
        params.put("startTime", String.valueOf(startTime));
        params.put("duration", String.valueOf(duration));
        // Sent from the player's and the downloads' threads, which go on without waiting for it.
        Schedulers.io().scheduleDirect(() -> OkHttpUtils.post().url(HOST + "/app/log/playEvent").params(params).build().execute());
    }
}
