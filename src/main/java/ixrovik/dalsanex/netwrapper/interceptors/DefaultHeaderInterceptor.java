/*
 * OkHttp interceptor that copies every entry of NetWrapper's common parameter map into request
 * headers and adds a Host header taken from the URL. When the map is null or empty, the request is
 * sent unchanged and no Host header is added.
 */
package ixrovik.dalsanex.netwrapper.interceptors;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import ixrovik.dalsanex.netwrapper.NetWrapper;

public class DefaultHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request request = original;

        Map<String, String> commonParams = NetWrapper.getInstance().getCommonParams();
        if (commonParams != null && !commonParams.isEmpty()) {
            Request.Builder requestBuilder = original.newBuilder();
            Set<String> keys = commonParams.keySet();
            for (String key : keys)
                requestBuilder.addHeader(key, commonParams.get(key));
            requestBuilder.addHeader("Host", chain.request().url().host());
            request = requestBuilder.build();
        }

        return chain.proceed(request);
    }
}
