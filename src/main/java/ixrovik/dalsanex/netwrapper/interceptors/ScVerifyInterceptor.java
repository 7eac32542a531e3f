/*
 * OkHttp interceptor that checks a response's Sc header against the MD5 of its body text followed
 * by a fixed suffix, and turns a mismatch into code 483. Responses with no body, no Sc header or
 * no charset in the content type pass through unchecked.
 */
package ixrovik.dalsanex.netwrapper.interceptors;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import ixrovik.dalsanex.netwrapper.MD5;

public class ScVerifyInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        return verifySc(response);
    }

    private Response verifySc(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            // OkHttp header lookup ignores case, so "sc" and "SC" match as well.
            String sc = response.header("Sc");
            if (sc != null) {
                BufferedSource source = responseBody.source();
                // Buffers the whole body, and the clone is read so the body stays readable for
                // later interceptors.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                MediaType contentType = responseBody.contentType();
                // No charset means no check, so the UTF-8 fallback below is applied only after a
                // charset was found.
                if (contentType == null || contentType.charset() == null)
                    return response;
                Charset charset = contentType.charset(Charset.forName("UTF-8"));
                if (charset != null) {
                    String responseContent = buffer.clone().readString(charset);
                    String newSc = MD5.md5(responseContent + "SC_SALT_PLACEHOLDER");
                    // Only the code changes to 483; the body and headers are kept.
                    return sc.equals(newSc) ? response : response.newBuilder().code(483).build();
                } else
                    return response;
            }
        }

        return response;
    }
}
