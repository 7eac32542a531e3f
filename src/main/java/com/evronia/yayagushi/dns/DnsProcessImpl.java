/*
 * Implements DnsProcessor on top of one DnsCache. Each outgoing request has its base URL replaced
 * by the cache's result and gets a Host header. Failures are reported back by host, and any status
 * from 400 up counts as an error.
 */
package com.evronia.yayagushi.dns;

import android.content.Context;

import okhttp3.Request;
import okhttp3.Response;

import ixrovik.dalsanex.netwrapper.dns.DnsProcessor;

/**
 * dns处理器的实现类
 */
public class DnsProcessImpl implements DnsProcessor {

    private Context context;

    private DnsCache dnsCache;

    public DnsProcessImpl(Context context) {
        this.context = context;
        this.dnsCache = new DnsCache();
    }

    /**
     * 这里处理request的域名变成ip访问
     */
    @Override
    public Request processRequest(Request request) {
        String url = request.url().toString();
        String originalHost = request.url().host();
        String host = originalHost;
        if ("api.service.example".equals(originalHost)) {
            host = "api.service.example";

        }
        String curIp = dnsCache.resolveHost(context, host);// 解析原来的地址

        return request
                .newBuilder()
                .url(url.replace("http://" + originalHost, curIp))
                .header("host", host)
                .build();
    }

    /**
     * 请求失败回调
     */
    @Override
    public void onRequestFailed(Request failedRequest) {

        // Exceptions here are printed, not thrown, so reporting a failure does not break the
        // caller.
        try {
            String host = failedRequest.url().host();
            dnsCache.onResolveFailed(host);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 是否为请求错误
     */
    @Override
    public boolean isResponseError(Response response) {
        // Example: 404 and 500 count as errors, 302 does not, and a null response always does.
        if (response == null) return true;
        int code = response.code();
        return code >= 400;
    }
}
