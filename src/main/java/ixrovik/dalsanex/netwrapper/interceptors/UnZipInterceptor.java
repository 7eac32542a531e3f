/*
 * Wraps a gzip-encoded response body in a decompressing source and removes the encoding and length
 * headers; any other response is returned as it came.
 */
package ixrovik.dalsanex.netwrapper.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.GzipSource;
import okio.Okio;

/**
 * Unpacks an answer that comes gzip-compressed (Content-Encoding: gzip), so the interceptors before
 * it and the caller read plain text.
 */
public class UnZipInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        // A missing body, or a Content-Encoding other than gzip (compared ignoring case), passes
        // through untouched.
        if (body == null || !"gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
            return response;
        }
        MediaType type = body.contentType();
        // Content-Length is removed and the new body reports length -1, because the header gave
        // the compressed size and the unpacked size is not known until the stream is read.
        return response.newBuilder()
                .removeHeader("Content-Encoding")
                .removeHeader("Content-Length")
                .body(ResponseBody.create(type, -1L, Okio.buffer(new GzipSource(body.source()))))
                .build();
    }
}
