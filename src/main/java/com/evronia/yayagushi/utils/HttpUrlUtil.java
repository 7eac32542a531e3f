package com.evronia.yayagushi.utils;

import android.net.Uri;

import java.util.Map;

/**
 * Writes a GET request's full URL, its parameters in the map's order, as the key of its cached answer.
 */
public class HttpUrlUtil {

    public static String buildUrl(String url) {
        return url;
    }

    public static String buildUrl(String url, Map<String, String> params) {
        return buildUrlWithParams(url, params);
    }

    public static String buildUrlWithParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(separator).append(Uri.encode(entry.getKey())).append('=')
                    .append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
            separator = '&';
        }
        return sb.toString();
    }
}
