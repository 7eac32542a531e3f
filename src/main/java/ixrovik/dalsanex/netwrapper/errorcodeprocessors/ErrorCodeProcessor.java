/*
 * Contract for a handler tied to one status code: it takes the request and its response and
 * returns the response to pass on.
 */
package ixrovik.dalsanex.netwrapper.errorcodeprocessors;

import okhttp3.Request;
import okhttp3.Response;

public interface ErrorCodeProcessor {
    /**
     * 错误码对应的处理程序
     */
    Response process(Request request, Response response);
}
