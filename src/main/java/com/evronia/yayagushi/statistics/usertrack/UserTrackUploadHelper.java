/*
 * Reads a roadmap track file, gzip-compresses it and posts it to the roadmap upload endpoint,
 * returning the server's JSON status. uploadRoadmap chains readFileBytes into gzipCompress; a null
 * from either means no request is made and the result is 1. The client is built per call like the
 * event uploader's, but it adds TrackParamInterceptor instead of DefaultParamInterceptor. The body
 * is gzip data, matching its Content-Encoding header.
 */
package com.evronia.yayagushi.statistics.usertrack;

import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.statistics.apitrack.ApiRecordInterceptor;
import com.evronia.yayagushi.statistics.apitrack.TrackParamInterceptor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import ixrovik.dalsanex.netwrapper.interceptors.DefaultHeaderInterceptor;
import ixrovik.dalsanex.netwrapper.interceptors.ErrorCodeInterceptor;
import ixrovik.dalsanex.netwrapper.interceptors.ScVerifyInterceptor;
import ixrovik.dalsanex.netwrapper.interceptors.TokenParamInterceptor;
import ixrovik.dalsanex.netwrapper.interceptors.UnZipInterceptor;

public class UserTrackUploadHelper {
    private static final MediaType mediaType = MediaType.parse("application/octet-stream");

    /**
     * type goes into the query as "type" without encoding. Returns the server status, or 1
     * on any failure. Only 0 lets the caller delete the file.
     */
    public static int uploadRoadmap(String type, String filePath) {
        int result = 1;
        // With type "path" the URL ends in "upload/roadmap?type=path&isGzip=1".
        String api = Cfg.secureScheme + "://api.audiostory.example/story/upload/roadmap?" + "type=" + type + "&isGzip=1";
        // A missing file gives null and skips the request. An existing empty file gives an empty
        // array, which still compresses to a non-empty gzip stream and is uploaded.
        byte[] data = gzipCompress(readFileBytes(filePath));
        if (data != null) {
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
                    .addInterceptor(new TrackParamInterceptor())
                    .addInterceptor(new ApiRecordInterceptor())
                    .addInterceptor(new ScVerifyInterceptor())
                    .addInterceptor(new UnZipInterceptor())
                    .build();
            Request request = new Request.Builder()
                    .addHeader("Content-Encoding", "gzip")
                    .url(api)
                    .post(RequestBody.create(mediaType, data))
                    .build();
            try {
                // execute is synchronous: it blocks the calling thread for up to the 10 s connect
                // and 10 s read timeouts.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseStr = response.body().string();
                    if (!StringUtil.isEmpty(responseStr)) {
                        JSONObject responseObject = new JSONObject(responseStr);
                        if (!responseObject.isNull("status")) {
                            // A non-numeric status makes getInt throw; the catch leaves result at
                            // 1, so the file is kept.
                            result = responseObject.getInt("status");
                        }
                    }
                } else {
                    response.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static byte[] readFileBytes(String filePath) {
        byte[] returnBytes = null;
        if (!StringUtil.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                BufferedReader br = null;
                StringBuilder builder = new StringBuilder();
                try {
                    br = new BufferedReader(new FileReader(file));
                    String temp;
                    // Line breaks are dropped, so a file holding "a;\nb;" is sent as "a;b;".
                    while ((temp = br.readLine()) != null) {
                        builder.append(temp);
                    }
                    br.close();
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
                // Bytes use the platform default charset. A read error partway still returns the
                // lines read before it.
                returnBytes = builder.toString().getBytes();
            }
        }

        return returnBytes;
    }

    /**
     * 对字节数组进行gzip压缩
     * @param data 数据
     * @return 压缩后的字节数组
     */
    private static byte[] gzipCompress(byte[] data) {
        GZIPOutputStream gzipOut = null;
        byte[] compressedData = null;
        if (data != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                gzipOut = new GZIPOutputStream(out);
                gzipOut.write(data);
                gzipOut.flush();
                // close finishes the gzip stream and writes its trailer, so it must come before
                // toByteArray or the output would be truncated.
                gzipOut.close();
                compressedData = out.toByteArray();
            } catch (Exception e) {
                // On failure compressedData stays null and uploadRoadmap sends nothing.
                e.printStackTrace();
            } finally {
                try {
                    if (gzipOut != null) {
                        gzipOut.close();
                    }
                } catch (Exception e) {}
            }
        }
        return compressedData;
    }
}
