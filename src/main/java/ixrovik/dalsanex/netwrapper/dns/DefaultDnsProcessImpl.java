package ixrovik.dalsanex.netwrapper.dns;

import android.content.Context;

import okhttp3.Request;
import okhttp3.Response;

public class DefaultDnsProcessImpl implements DnsProcessor {

    private Context context;
    private DNSCache dnsCache;
    private String host;

    public DefaultDnsProcessImpl(Context context) {
        this.context = context;
        this.dnsCache = new DNSCache();
    }

    @Override
    public Request processRequest(Request request) {
        String url = request.url().toString();
        // Remembered for onRequestFailed, for when a failed request's tag yields no usable host.
        host = request.url().host();
        String trueHost = host;
        // For example, dapi.service.example becomes api.service.example, which isReadHost does not
        // match, so it shares the write-mode IP list.
        if ("dapi.service.example".equals(host)||"dapis.service.example".equals(host)) {
            trueHost = "api.service.example";
        } else if ("dmonitor.service.example".equals(host)) {
            trueHost = "monitor.service.example";
        }
        String urlDecode = dnsCache.resolveUrl(context, trueHost);
        return request.newBuilder().url(url.replace("http://" + host, urlDecode)).header("host", trueHost).build();
    }

    @Override
    public boolean isResponseError(Response response) {
        // A missing response or any status of 400 or above counts as an error.
        return response == null || response.code() >= 400;
    }

    @Override
    public void onRequestFailed(Request request) {
        String host;
        try {
            // The tag is expected to be a Request; if it is not, or its host lacks '.example', the
            // host of the last processed request is used.
            host = ((Request) request.tag()).url().host();
            if (host == null || !host.contains(".example")) {
                host = this.host;
            }
        } catch (Exception ignored) {
            host = this.host;
        }

        dnsCache.markFailed(host);
    }
}
