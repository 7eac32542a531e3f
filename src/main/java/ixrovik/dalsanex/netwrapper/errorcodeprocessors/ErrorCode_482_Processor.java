/*
 * Handler for status 482. The first caller of a concurrent batch reads the user account, refreshes
 * the shared InfoGetter, resends the request and broadcasts the code only if the account changed.
 * Callers that queued behind a retry ending with a code other than 482 only resend. beforeRequest
 * and afterRequest run around the refresh, and the whole process holds a class-wide lock.
 */
package ixrovik.dalsanex.netwrapper.errorcodeprocessors;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.evronia.yayagushi.cfglib.Cfg;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;

import ixrovik.dalsanex.netwrapper.InfoGetter;
import ixrovik.dalsanex.netwrapper.NetWrapper;

public class ErrorCode_482_Processor implements ErrorCodeProcessor {
    private AtomicInteger counter = new AtomicInteger(0);

    private Response execute(Request request) throws IOException {
        return OkHttpUtils.getInstance().getRequestOkHttpClient(request)
                .newCall(request).execute();
    }

    @NonNull
    private Response fetchAndCheck(Request request, InfoGetter infoGetter, Response response) {
        // The old account is read with true and the new one with false. What the flag selects
        // depends on InfoGetter.
        String oldAccount = infoGetter.getUserAccount(true);
        infoGetter.refresh();
        try {
            response = execute(request);
            String newAccount = infoGetter.getUserAccount(false);
            // Broadcasts only when a refresh really changed the account, so a failing retry alone
            // sends nothing.
            if (isChanged(oldAccount, newAccount))
                sendErrorBroadcast();
        } catch (IOException ignore) {
        } finally {
            // Even after an IOException, response still holds the caller's original response. So
            // the counter moves if that response's code is not 482.
            if (response != null && response.code() != 482) {
                counter.incrementAndGet();
            }
        }

        return response;
    }

    private boolean isChanged(String oldToken, String newToken) {
        // True only for an old value that is non-null, not blank, not the text "null", and
        // different from the new value. For example, "abc" to null is true, and "null" to "x" is
        // false.
        return oldToken != null
                && !"".equals(oldToken.trim())
                && !"null".equals(oldToken.trim())
                && !oldToken.equals(newToken);
    }

    private Response fallbackRequest(Request request, Response response) {
        try {
            // If the resend throws, the caller's original response is returned.
            response = execute(request);
        } catch (IOException ignore) {}

        return response;
    }

    private void sendErrorBroadcast() {
        Intent intent = new Intent(Cfg.ERROR_CODE_ACTION);
        intent.putExtra("errorcode", 482);
        NetWrapper.getInstance().getApplication().sendBroadcast(intent);
    }

    @Override
    public Response process(Request request, Response response) {
        InfoGetter infoGetter = NetWrapper.getInstance().getInfoGetter();
        int i = counter.get();
        synchronized (ErrorCode_482_Processor.class) {
            if (i == counter.get()) {
                beforeRequest();
                response = fetchAndCheck(request, infoGetter, response);
                afterRequest();
            } else {
                response = fallbackRequest(request, response);
            }
            return response;
        }
    }

    /**
     * 请求刷新数据之前回调
     */
    public void beforeRequest() {
        // no op
    }

    /**
     * 请求刷新数据之后回调
     */
    public void afterRequest() {
        // no op
    }
}
