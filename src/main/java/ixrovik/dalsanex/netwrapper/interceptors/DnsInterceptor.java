/*
 * OkHttp interceptor that sends requests through a DnsProcessor once NetWrapper.enabled is set.
 * While the flag is off, the request goes out plainly; the first failure with a processor present
 * sets the flag and sends that same request again through the processor. From then on, every
 * request is rewritten by processRequest, and responses the processor judges failed are reported
 * with the rewritten request.
 */
package ixrovik.dalsanex.netwrapper.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import ixrovik.dalsanex.netwrapper.NetWrapper;
import ixrovik.dalsanex.netwrapper.dns.DnsProcessor;

public class DnsInterceptor implements Interceptor {
    private DnsProcessor dnsProcessor;

    public DnsInterceptor(DnsProcessor dnsProcessor) {
        this.dnsProcessor = dnsProcessor;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!NetWrapper.enabled) {
            Response response = chain.proceed(chain.request());
            // Read as (non-null and successful) or no processor: with no processor, even a failed
            // response is returned as it is.
            if (response != null && response.isSuccessful() || dnsProcessor == null)
                return response;

            // The failed answer is let go before the request is sent again (OkHttp allows one open answer).
            response.close();
            // This static flag is shared by all instances and stays set, so the plain first
            // attempt ends for every later request.
            NetWrapper.enabled = true;
        }

        Response response;
        if (dnsProcessor != null) {
            response = chain.proceed(dnsProcessor.processRequest(chain.request()));

            if (dnsProcessor.isResponseError(response))
                dnsProcessor.onRequestFailed(response.request());
        } else
            response = chain.proceed(chain.request());

        return response;
    }
}
