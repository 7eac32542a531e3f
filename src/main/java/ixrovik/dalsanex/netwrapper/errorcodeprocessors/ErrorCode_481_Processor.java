/*
 * Handler for status 481. It refreshes the shared InfoGetter, sends the request again and
 * broadcasts the code. The counter lets only the first of the callers waiting at the same time
 * refresh. Callers that queued behind a retry which ended with a code other than 481 just resend
 * their own request. All of this runs under a class-wide lock, so resends happen one at a time.
 */
package ixrovik.dalsanex.netwrapper.errorcodeprocessors;

import android.content.Intent;

import com.evronia.yayagushi.cfglib.Cfg;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;

import ixrovik.dalsanex.netwrapper.InfoGetter;
import ixrovik.dalsanex.netwrapper.NetWrapper;

public class ErrorCode_481_Processor implements ErrorCodeProcessor {
    private AtomicInteger counter = new AtomicInteger(0);

    private Response retryRequest(Request request, Response response) {
        // On an IOException the response passed in is returned unchanged.
        try {
            response = OkHttpUtils.getInstance().getRequestOkHttpClient(request)
                    .newCall(request).execute();
        } catch (IOException ignore) {
        }
        return response;
    }

    private Response checkRetry(Request request, Response response, Response responseFinally) {
        InfoGetter infoGetter = NetWrapper.getInstance().getInfoGetter();
        infoGetter.refresh();

        Response retryResponse = responseFinally;
        // The refresh runs before the resend, so the new call sees the refreshed info. If the call
        // throws, retryResponse keeps the original response.
        try {
            retryResponse = OkHttpUtils.getInstance().getRequestOkHttpClient(request)
                    .newCall(request).execute();
        } catch (IOException ignore) {
        } finally {
            // The counter moves only when the retry produced a response whose code is not 481, so
            // queued callers resend plainly. If the retry got 481 again, the next caller in line
            // refreshes once more.
            if (retryResponse != null && retryResponse.code() != 481) {
                counter.incrementAndGet();
            }
        }
        return retryResponse;
    }

    @Override
    public Response process(Request request, Response response) {
        int i = counter.get();
        synchronized (ErrorCode_481_Processor.class) {
            // The counter is read before the lock. An equal value means no successful refresh
            // happened while this caller waited.
            if (i == counter.get()) {
                beforeRequest();
                response = checkRetry(request, response, response);
                sendErrorBroadcast();
            } else {
                response = retryRequest(request, response);
            }

            return response;
        }
    }

    /**
     * 请求刷新数据之前回调,可覆盖此方法
     */
    public void beforeRequest() {
        // no op
    }

    /**
     * 发送错误码广播,可覆盖此方法
     */
    public void sendErrorBroadcast() {
        Intent intent = new Intent(Cfg.ERROR_CODE_ACTION);
        intent.putExtra("errorcode", 481);
        NetWrapper.getInstance().getApplication().sendBroadcast(intent);
    }
}
