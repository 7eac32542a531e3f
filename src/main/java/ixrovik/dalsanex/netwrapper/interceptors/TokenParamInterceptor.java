/*
 * OkHttp interceptor that appends a token query parameter taken from NetWrapper's InfoGetter. When
 * no token exists, it registers automatically through AutoRegister under a class-wide lock, with a
 * limit on repeated quick attempts. If no token can be had, it answers with a made-up 444 and does
 * not send the request.
 */
package ixrovik.dalsanex.netwrapper.interceptors;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import ixrovik.dalsanex.netwrapper.AutoRegister;
import ixrovik.dalsanex.netwrapper.InfoGetter;
import ixrovik.dalsanex.netwrapper.NetWrapper;

public class TokenParamInterceptor implements Interceptor {
    /**
     * Registration attempts less than a second after the previous one raise retryCount, and more
     * than five such attempts reset the counters and skip one registration.
     */
    private final int maxRetry = 5;
    private int retryCount = 0;
    private long lastRegisterTime = 0;

    private String getToken() {
        InfoGetter infoGetter = NetWrapper.getInstance().getInfoGetter();

        String token = null;
        if (infoGetter != null)
            token = infoGetter.getToken();

        return token;
    }

    private boolean isTokenEmpty(String token) {
        // Returns true for null or an empty string; the length check repeats TextUtils.isEmpty.
        return token == null || TextUtils.isEmpty(token) || token.length() < 1;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        String token = getToken();

        if (isTokenEmpty(token)) {
            synchronized (TokenParamInterceptor.class) {
                // Read again under the lock, because a thread that held it before may have
                // registered already.
                token = getToken();
                if (isTokenEmpty(token)) {
                    // Example: attempt one registers with count 0. Attempts two to six within a
                    // second raise the count to 1 through 5 and each registers. Attempt seven
                    // raises it to 6, exceeds 5, resets, does not register and gets 444. Attempt
                    // eight finds lastRegisterTime 0 and registers again.
                    if (System.currentTimeMillis() - lastRegisterTime < 1000)
                        retryCount++;
                    if (retryCount > maxRetry) {
                        retryCount = 0;
                        lastRegisterTime = 0;
                    } else {
                        AutoRegister autoRegister = NetWrapper.getInstance().getAutoRegister();
                        if (autoRegister != null) {
                            lastRegisterTime = System.currentTimeMillis();
                            // The key returned by registration is used as this request's token
                            // directly.
                            token = autoRegister.getRegisterKey();
                        }
                    }

                    if (isTokenEmpty(token)) {
                        Response.Builder builder = new Response.Builder()
                                .request(original)
                                .code(444)
                                .protocol(Protocol.HTTP_1_1)
                                .message("自动注册及临时token获取失败")
                                .body(ResponseBody.create(null, "")); // OkHttp takes no answer without a body

                        return builder.build();
                    }
                }
            }
        }

        HttpUrl oldHttpUrl = original.url();
        // addQueryParameter appends, so a token already in the URL stays next to the new one.
        HttpUrl newHttpUrl = oldHttpUrl.newBuilder()
                .addQueryParameter("token", token)
                .build();

        Request.Builder requestBuilder = original.newBuilder()
                .url(newHttpUrl);

        return chain.proceed(requestBuilder.build());
    }
}
