/*
 * Contract for rewriting a request's target, judging a response as failed, and reacting to a
 * failed request.
 */
package ixrovik.dalsanex.netwrapper.dns;

import okhttp3.Request;
import okhttp3.Response;

public interface DnsProcessor {
    Request processRequest(Request request);

    boolean isResponseError(Response response);

    void onRequestFailed(Request request);
}
