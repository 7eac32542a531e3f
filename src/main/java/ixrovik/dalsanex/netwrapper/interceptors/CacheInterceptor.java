/*
 * OkHttp interceptor that chooses between a stored copy and the network body through bit flags and
 * a required CacheProcessor. With bit 0x1, a non-empty getCache(false) answers as a made-up 200
 * without any network call. Otherwise the request is sent. On a 200 with a body, the text may be
 * saved when bit 0x100 is set and its JSON status is 0, and the returned body is picked by bits
 * 0x1000, 0x10000 or 0x10. When the network fails, bit 0x10 falls back to getCache(true).
 */
package ixrovik.dalsanex.netwrapper.interceptors;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import ixrovik.dalsanex.netwrapper.CacheProcessor;

public class CacheInterceptor implements Interceptor {
    private int flags;
    private CacheProcessor cacheProcessor;

    public CacheInterceptor(int flag, CacheProcessor cacheProcessor) {
        // flags starts at 0, so this simply takes the given bits.
        this.flags |= flag;

        this.cacheProcessor = cacheProcessor;
        if (cacheProcessor == null)
            throw new RuntimeException("cacheProcessor not be null");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cacheContentLocal = null;
        Response response = null;

        //缓存优先，则去获取缓存中的
        if ((this.flags & 0x1) == 0x1) {
            cacheContentLocal = cacheProcessor.getCache(false);
        }
        //缓存优先，则得到缓存
        if (!TextUtils.isEmpty(cacheContentLocal)) {
            ResponseBody body = ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), cacheContentLocal);
            response = new Response.Builder()
                    .request(request)
                    .code(200)
                    .protocol(Protocol.HTTP_1_1)
                    .message("OK")
                    .body(body)
                    .build();
        } else {
            ResponseBody body = null;
            IOException exception = null;
            try {
                response = chain.proceed(request);
                // The rebuilt response shares the same body object, so body is non-null exactly
                // when the network response had one.
                body = response.newBuilder().build().body();
            } catch (IOException e) {
                exception = e;
            }

            //获取到数据
            if (body != null && response.code() == 200) {
                MediaType mediaType = body.contentType();
                String strResult = null;

                try {
                    // string() consumes the body, so a new body is built below from the text.
                    strResult = response.body().string();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                //看接口是否要缓存到文件中
                if (TextUtils.isEmpty(strResult)
                        || "".equals(strResult)
                        || (this.flags & 0x100) != 0x100) {
                    //body为空,接口返回异常,直接返回文件缓存
                    if (TextUtils.isEmpty(strResult)
                            && (this.flags & 0x10) == 0x10) {
                        cacheContentLocal = cacheProcessor.getCache(true);
                    } else {
                        cacheContentLocal = strResult;
                    }
                } else {
                    //判断是否是可用数据
                    JSONObject backObject = null;
                    try {
                        backObject = new JSONObject(strResult);
                        // optInt gives 0 when status is missing, so JSON without a status field is
                        // saved too. Text that is not JSON is never saved.
                        if (backObject.optInt("status") == 0) {
                            cacheProcessor.setCache(strResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //离线优先，则取缓存
                    if ((this.flags & 0x1000) == 0x1000) {
                        cacheContentLocal = cacheProcessor.getCache(false);
                    } else if ((this.flags & 0x10000) == 0x10000) {
                        cacheContentLocal = cacheProcessor.getCache(true);
                    } else {
                        //网络优先，则直接返回网络获取的数据
                        cacheContentLocal = strResult;
                    }
                }

                // Keeps the network media type. A null pick becomes an empty body, not a missing
                // one.
                ResponseBody resultBody = ResponseBody.create(mediaType,
                        cacheContentLocal == null ? "" : cacheContentLocal);
                Headers newHeaders = response.headers().newBuilder().build();
                response = response.newBuilder()
                        .headers(newHeaders)
                        .body(resultBody)
                        .build();
            } else if ((this.flags & 0x10) == 0x10) {
                String cache = cacheProcessor.getCache(true);
                if (!TextUtils.isEmpty(cache)) {
                    if (body != null)
                        body.close();
                    ResponseBody body1 = ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), cache);
                    response = new Response.Builder()
                            .request(request)
                            .code(200)
                            .protocol(Protocol.HTTP_1_1)
                            .message("OK")
                            .body(body1)
                            .build();
                }
            }

            // Only when the network threw and no cache answered: the original IOException is
            // rethrown, or a new one if none exists.
            if (response == null) {
                if (exception == null)
                    exception = new IOException("访问服务器失败,页没有获取到缓存");
                throw exception;
            }
        }
        return response;
    }
}
