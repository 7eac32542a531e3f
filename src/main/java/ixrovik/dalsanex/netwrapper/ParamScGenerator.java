/*
 * Computes a request signature from a URL. Query parameters are reordered by name, then the path
 * and decoded query are joined, a fixed suffix is appended, and the result is hashed with
 * MD5.encode. sortQuery rebuilds the URL so that the same parameters give the same signature
 * whatever their original order.
 */
package ixrovik.dalsanex.netwrapper;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.HttpUrl;

public class ParamScGenerator {
    public static String generateSign(HttpUrl url) {
        String result;
        // Without query parameters, only the path plus the suffix is hashed, with no '?'
        // separator.
        if (url.querySize() > 0) {
            final HttpUrl sortedUrl = sortQuery(url);
            // Uri.decode turns percent escapes back into characters, so decoded values are signed;
            // /v1/list?b=2&a=1 signs '/v1/list?a=1&b=2' plus the suffix.
            String signSource = sortedUrl.uri().getPath() + "?" + Uri.decode(sortedUrl.uri().getRawQuery());
            result = MD5.encode(signSource + "YOUR_SIGN_SECRET");
        } else {
            result = MD5.encode(url.uri().getPath() + "YOUR_SIGN_SECRET");
        }
        return result;
    }

    @NonNull
    private static HttpUrl sortQuery(HttpUrl url) {
        HttpUrl sortedUrl;
        final Set<String> names = url.queryParameterNames();
        final Iterator<String> iterator = names.iterator();
        final HttpUrl.Builder newBuilder = url.newBuilder();
        TreeMap<String, String> treeMap = new TreeMap<>();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            newBuilder.removeAllQueryParameters(key);
            // queryParameter returns the first value of a name, and every occurrence was removed,
            // so ?b=2&a=1&b=3 becomes ?a=1&b=2.
            treeMap.put(key, url.queryParameter(key));
        }
        Iterator<String> sortedIterator = treeMap.keySet().iterator();
        while (sortedIterator.hasNext()) {
            String sortedKey = sortedIterator.next();
            newBuilder.addQueryParameter(sortedKey, treeMap.get(sortedKey));
        }
        sortedUrl = newBuilder.build();
        return sortedUrl;
    }
}
