/*
 * Handler for status 405 that sends one broadcast with the error code through the application. The
 * counter ensures that, among callers already waiting at the same time, only the first one
 * broadcasts.
 */
package ixrovik.dalsanex.netwrapper.errorcodeprocessors;

import android.content.Intent;

import com.evronia.yayagushi.cfglib.Cfg;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;

import ixrovik.dalsanex.netwrapper.NetWrapper;

public class ErrorCode_405_Processor implements ErrorCodeProcessor {
    private AtomicInteger counter = new AtomicInteger(0);

    @Override
    public Response process(Request request, Response response) {
        // Example: threads A and B both read 0. A takes the lock, sees 0, raises the counter to 1
        // and broadcasts; B then sees 1 and skips. A later call reads 1 and can broadcast again.
        int i = counter.get();
        synchronized (ErrorCode_405_Processor.class) {
            if (i == counter.get()) {
                counter.incrementAndGet();
                sendErrorBroadcast();
            }
            return response;
        }
    }

    /**
     * 发送错误码广播,可覆盖此方法
     */
    public void sendErrorBroadcast() {
        Intent intent = new Intent(Cfg.ERROR_CODE_ACTION);
        intent.putExtra("errorcode", 405);
        NetWrapper.getInstance().getApplication().sendBroadcast(intent);
    }
}
