/*
 * OkHttp interceptor that adds device, network type, sequence and signature query parameters taken
 * from NetWrapper's InfoGetter before the request is sent. POST requests also lose their own query
 * parameters except token and sc. When no InfoGetter exists, the request passes unchanged. The
 * protected methods can be overridden to change either step.
 */
package ixrovik.dalsanex.netwrapper.interceptors;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import ixrovik.dalsanex.netwrapper.InfoGetter;
import ixrovik.dalsanex.netwrapper.NetWrapper;

public class DefaultParamInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        InfoGetter infoGetter = NetWrapper.getInstance().getInfoGetter();

        if (infoGetter != null)
            request = dispatch(request, infoGetter);

        return chain.proceed(request);
    }

    private Request dispatch(Request request, InfoGetter infoGetter) {
        // The method name is compared ignoring case, and every method other than POST takes the
        // GET path.
        if ("POST".equalsIgnoreCase(request.method())) {
            return addParamsToPost(request, infoGetter);
        }

        return addParamsToGet(request, infoGetter);
    }

    private Request addParamsToGet(Request request, InfoGetter infoGetter) {
        HttpUrl oldUrl = request.url();
        HttpUrl.Builder httpUrlBuilder = addCommonParams(infoGetter, oldUrl);

        HttpUrl newUrl = httpUrlBuilder.build();

        Request.Builder builder = request.newBuilder().url(newUrl);

        return builder.build();
    }

    @NonNull
    protected HttpUrl.Builder addCommonParams(InfoGetter infoGetter, HttpUrl oldUrl) {
        // nextSequence is called once per request, so each request uses up one sequence value.
        HttpUrl.Builder httpUrlBuilder = oldUrl
                .newBuilder()
                .addQueryParameter("imei", infoGetter.getDeviceId())
                .addQueryParameter("nwt", infoGetter.getNetworkType())
                .addQueryParameter("q", String.valueOf(infoGetter.nextSequence()));

        HttpUrl newUrl = httpUrlBuilder.build();

        // Any earlier sc is removed before signing, so the signature covers the URL with the new
        // imei, nwt and q but without an old sc. The new sc is appended last.
        newUrl = newUrl.newBuilder().removeAllQueryParameters("sc").build();
        String sc = infoGetter.getUrlSign(newUrl);
        return newUrl.newBuilder().addQueryParameter("sc", sc);
    }

    protected Request addParamsToPost(Request request, InfoGetter infoGetter) {
        HttpUrl url = request.url();
        // Names are captured before the common parameters are added, so the loop removes only the
        // request's own names.
        Set<String> paramNames = url.queryParameterNames();
        // 添加新的参数
        HttpUrl.Builder httpUrlBuilder = addCommonParams(infoGetter, url);

        // 去除原有参数中除 token 和 sc 外的所有参数
        for (String paramName : paramNames) {
            if ("token".equalsIgnoreCase(paramName) || "sc".equalsIgnoreCase(paramName))
                continue;
            // Example: ?a=1&token=t becomes ?token=t&imei=…&nwt=…&q=…&sc=…, and sc was computed
            // while a=1 was still present. An original name equal to imei, nwt or q would remove
            // the new value too.
            httpUrlBuilder.removeAllQueryParameters(paramName);
        }

        HttpUrl newUrl = httpUrlBuilder.build();

        Request.Builder replaceUrlBuilder = request.newBuilder()
                .url(newUrl);

        return replaceUrlBuilder.build();
    }
}
