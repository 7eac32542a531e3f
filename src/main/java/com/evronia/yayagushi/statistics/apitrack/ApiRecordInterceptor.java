/*
 * OkHttp interceptor that times each request, reads the status field from textual 200 responses
 * and reports the call to StatisticsManager as an API record. Reading the body consumes it, so the
 * response handed back is rebuilt from the text already read, with the gzip header removed because
 * that text is already decompressed. Calls whose path is empty or is in ApiTrackHelper's cached
 * set get an empty hash and are not recorded.
 */
package com.evronia.yayagushi.statistics.apitrack;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evronia.lib.common.utils.HashUtils;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.statistics.StatisticsManager;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRecordInterceptor implements Interceptor {
    /**
     * The hashed path has no host or query, so calls to the same endpoint with different
     * parameters share one hash.
     */
    @NonNull
    private String hashApiPath(Request request) {
        String url = request.url().toString();
        String apiPath = StatisticsManager.getInstance().getApiPath(url);

        if (!StringUtil.isEmpty(apiPath) && !StatisticsManager.getInstance().isApiCached(apiPath)) {
            return HashUtils.hash(apiPath);
        }

        return "";
    }

    /**
     * Inflates gzip bodies here when the header says so. Content-Encoding and Content-Length are
     * stripped because they no longer describe the inflated stream, and -1 marks the length as
     * unknown. Any failure returns null.
     */
    private String readResponseBody(Response response) {
        try {
            String encoding = response.header("Content-Encoding");
            if (!TextUtils.isEmpty(encoding) && encoding.contains("gzip") ||
                    "gzip".equalsIgnoreCase(encoding)) {

                GzipSource gzipSource = new GzipSource(response.body().source());
                Headers headers = response.headers().newBuilder()
                        .removeAll("Content-Encoding")
                        .removeAll("Content-Length")
                        .build();

                Response deGzipResponse = response.newBuilder()
                        .headers(headers)
                        .body(new RealResponseBody(headers.get("Content-Type"), -1L, Okio.buffer(gzipSource)))
                        .build();

                return deGzipResponse.body().string();
            } else {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the original response when there is no body, the type is not textual or newContent
     * is null. Otherwise it wraps the string in a new body of the same media type.
     */
    private Response replaceBody(Response originalResponse, String newContent) {
        try {
            Response response = originalResponse.newBuilder().build();
            ResponseBody body = response.body();
            if (body == null) {
                return originalResponse;
            }

            MediaType contentType = body.contentType();
            if (contentType == null || !isTextual(contentType) || newContent == null) {
                return originalResponse;
            }

            ResponseBody newBody = ResponseBody.create(contentType, newContent);
            // The new body holds plain decompressed text, so Content-Encoding is removed to stop
            // it from being inflated a second time.
            Headers headers = originalResponse.headers().newBuilder()
                    .removeAll("Content-Encoding")
                    .build();

            return originalResponse.newBuilder()
                    .headers(headers)
                    .body(newBody)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return originalResponse;
    }

    /**
     * Textual means type text, or subtype json, xml, html or webviewhtml; for example,
     * application/json passes and image/png does not.
     */
    private boolean isTextual(MediaType contentType) {
        if (contentType.type() != null && TextUtils.equals(contentType.type(), "text")) {
            return true;
        }

        if (contentType.subtype() != null) {
            if ("json".equals(contentType.subtype()) || "xml".equals(contentType.subtype()) ||
                    "html".equals(contentType.subtype()) || "webviewhtml".equals(contentType.subtype())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long timeStamp = System.currentTimeMillis();
        Response response = chain.proceed(request);
        // Elapsed milliseconds cover the rest of the chain and the server, and the cast truncates
        // them to int.
        int reqCost = (int) (System.currentTimeMillis() - timeStamp);

        int httpCode = response.code();
        int jsonCode = 0;
        String responseBody = null;

        String apiHash = hashApiPath(request);

        try {
            // Only 200 responses with a textual body are read and parsed. Any other response is
            // recorded with jsonCode 0.
            ResponseBody originalBody = response.body();
            if (httpCode == 200 && originalBody != null && originalBody.contentType() != null
                    && isTextual(originalBody.contentType())) {
                responseBody = readResponseBody(response);

                if (!TextUtils.isEmpty(responseBody)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // A missing or non-numeric status throws JSONException, which leaves
                        // jsonCode at 0.
                        jsonCode = jsonObject.getInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!TextUtils.isEmpty(apiHash)) {
                // apiKey is null when q is absent, and it then appears as "null" in the record
                // line.
                String apiKey = request.url().queryParameter("q");
                String domain = request.url().host();
                StatisticsManager.getInstance().recordApi(apiHash, apiKey, domain, timeStamp, reqCost, httpCode, jsonCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When responseBody is null (a non-200 or unreadable response), the original response is
        // returned unchanged.
        return replaceBody(response, responseBody);
    }
}
