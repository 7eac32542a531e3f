/*
 * Reads one stored event file, wraps its comma-separated JSON objects into a JSON array and posts
 * it to the event upload endpoint, returning the status from the server's JSON reply. upload
 * depends on readEventFile: a missing or empty file yields null data, and then no request is made.
 * The result starts at 1 and is replaced only by a non-null "status" field in a successful reply,
 * so network errors, non-2xx codes, empty bodies and a missing status all return 1.
 */
package com.evronia.yayagushi.statistics.customevent;

import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.statistics.apitrack.ApiRecordInterceptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import ixrovik.dalsanex.netwrapper.interceptors.DefaultHeaderInterceptor;
import ixrovik.dalsanex.netwrapper.interceptors.DefaultParamInterceptor;
import ixrovik.dalsanex.netwrapper.interceptors.ErrorCodeInterceptor;
import ixrovik.dalsanex.netwrapper.interceptors.ScVerifyInterceptor;
import ixrovik.dalsanex.netwrapper.interceptors.TokenParamInterceptor;
import ixrovik.dalsanex.netwrapper.interceptors.UnZipInterceptor;

public class CustomEventRecordUploadHelper {
    private static final MediaType mediaType = MediaType.parse("application/octet-stream");

    public static int upload(String filePath) {
        int result = 1;
        byte[] data = readEventFile(filePath);
        if (data != null) {
            // A new dispatcher, connection pool and client are built for every call; the pool
            // keeps at most 5 idle connections and evicts them after 1 ms idle.
            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequests(20);
            dispatcher.setMaxRequestsPerHost(5);
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .connectionPool(new ConnectionPool(5, 1, TimeUnit.MILLISECONDS))
                    .dispatcher(dispatcher)
                    .addInterceptor(new ErrorCodeInterceptor())
                    .addInterceptor(new DefaultHeaderInterceptor())
                    .addInterceptor(new TokenParamInterceptor())
                    .addInterceptor(new DefaultParamInterceptor())
                    .addInterceptor(new ApiRecordInterceptor())
                    .addInterceptor(new ScVerifyInterceptor())
                    .addInterceptor(new UnZipInterceptor())
                    .build();
            Request request = new Request.Builder()
                    .addHeader("Content-Encoding", "gzip")
                    .url(Cfg.secureScheme + "://api.audiostory.example/story/upload/event")
                    .post(RequestBody.create(mediaType, data))
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseStr = response.body().string();
                    if (!StringUtil.isEmpty(responseStr)) {
                        JSONObject responseObject = new JSONObject(responseStr);
                        if (!responseObject.isNull("status")) {
                            // getInt throws if status is not numeric, and the catch below then
                            // leaves result at 1.
                            result = responseObject.getInt("status");
                        }
                    }
                }
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static byte[] readEventFile(String eventPath) {
        // Returns null for an empty path or a missing file, which upload treats as nothing to
        // send.
        byte[] returnBytes = null;
        if (!StringUtil.isEmpty(eventPath)) {
            File file = new File(eventPath);
            if (file.exists()) {
                BufferedReader br = null;
                StringBuilder builder = new StringBuilder();
                try {
                    br = new BufferedReader(new FileReader(file));
                    String temp;
                    // readLine drops line breaks, so lines are joined directly: events stored as
                    // "{a},\n{b}," become "{a},{b},".
                    while ((temp = br.readLine()) != null) {
                        builder.append(temp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (br != null) {
                            br.close();
                        }
                    } catch (Exception e2) {
                    }
                }
                // drop the trailing comma left by the last event
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                String eventString = builder.toString();
                if (!StringUtil.isEmpty(eventString)) {
                    // "{a},{b}" becomes "[{a},{b}]"; a file holding only a comma leaves an empty
                    // string, and the method returns null.
                    eventString = "[" + eventString + "]";
                    // getBytes uses the platform default charset.
                    returnBytes = eventString.getBytes();
                }
            }
        }
        return returnBytes;
    }
}
