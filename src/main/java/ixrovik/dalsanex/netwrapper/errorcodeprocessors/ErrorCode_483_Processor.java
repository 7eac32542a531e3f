/*
 * Handler for status 483 that broadcasts the code every time it runs and returns the response
 * untouched, without any deduplication.
 */
package ixrovik.dalsanex.netwrapper.errorcodeprocessors;

import android.content.Intent;

import com.evronia.yayagushi.cfglib.Cfg;

import okhttp3.Request;
import okhttp3.Response;

import ixrovik.dalsanex.netwrapper.NetWrapper;

public class ErrorCode_483_Processor implements ErrorCodeProcessor {

    @Override
    public Response process(Request request, Response response) {
        sendErrorBroadcast();
        return response;
    }

    /**
     * 发送错误码广播,可覆盖此方法
     */
    public void sendErrorBroadcast() {
        Intent intent = new Intent(Cfg.ERROR_CODE_ACTION);
        intent.putExtra("errorcode", 483);
        NetWrapper.getInstance().getApplication().sendBroadcast(intent);
    }
}
