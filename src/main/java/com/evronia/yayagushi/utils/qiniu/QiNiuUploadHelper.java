/*
 * Reads the whole file behind fileUri into memory on the calling thread, builds a multipart form
 * from it and the token, and posts it without blocking. Every network outcome goes through finish,
 * which runs on the main thread, clears the uploading flag and calls exactly one of onSuccess or
 * onFailure. The uploading flag is raised only once the request is enqueued, so a file that cannot
 * be read fails at once without ever marking an upload as running.
 */
package com.evronia.yayagushi.utils.qiniu;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.model.account.QiniuToken;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

/**
 * Uploads one file to the cloud storage with the upload token that the app's server handed out: a
 * form upload (token, key = the token's file name, file) whose JSON answer names the stored key.
 * One upload runs at a time.
 */
public class QiNiuUploadHelper {

    private static final String UPLOAD_URL = "http://upload.qiniup.com/";

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean uploading;

    public boolean isUploading() {
        return uploading;
    }

    public void upload(QiniuToken token, Uri fileUri, final UploadCallBack callBack) {
        byte[] data;
        // Some content providers return null instead of throwing, so a null stream is turned into
        // an IOException to share the failure path; try-with-resources closes the stream either
        // way.
        try (InputStream in = MainApplication.getAppContext().getContentResolver().openInputStream(fileUri)) {
            if (in == null) {
                throw new IOException("cannot open " + fileUri);
            }
            data = Okio.buffer(Okio.source(in)).readByteArray();
        } catch (IOException | SecurityException e) {
            // This failure is reported directly on the caller's thread, not through the
            // main-thread handler, and it leaves the uploading flag as it was.
            callBack.onFailure(e.getMessage());
            return;
        }
        // The key part sets the stored object name to the token's file name; the file part carries
        // the raw bytes as application/octet-stream.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token.uploadToken)
                .addFormDataPart("key", token.fileName)
                .addFormDataPart("file", token.fileName, RequestBody.create(MediaType.parse("application/octet-stream"), data))
                .build();
        // Set just before enqueue and cleared only in finish, so isUploading is true from here
        // until the result callback runs on the main thread.
        uploading = true;
        client.newCall(new Request.Builder().url(UPLOAD_URL).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(callBack, null, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text;
                try {
                    // The body is read before the status check so that an error answer's text can
                    // go into the failure message.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    finish(callBack, null, e.getMessage());
                    return;
                }
                if (!response.isSuccessful()) {
                    // For example, a 401 answer with body {"error":"expired token"} fails with
                    // "HTTP 401 {"error":"expired token"}".
                    finish(callBack, null, "HTTP " + response.code() + " " + text);
                    return;
                }
                try {
                    // Success needs both a 2xx status and a body that parses as a JSON object; an
                    // empty body ends up in the catch below with the parser's message.
                    finish(callBack, new JSONObject(text), null);
                } catch (org.json.JSONException e) {
                    finish(callBack, null, e.getMessage());
                }
            }
        });
    }

    /**
     * Both outcomes are posted to the main thread, so the flag is cleared and the callback runs on
     * the same thread that reads them.
     */
    private void finish(final UploadCallBack callBack, final JSONObject result, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                uploading = false;
                if (result != null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure(error);
                }
            }
        });
    }
}
