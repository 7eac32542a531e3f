/*
 * Contract that supplies request context: a token, a URL signature, the user account, a device ID,
 * the network type and a sequence counter.
 */
package ixrovik.dalsanex.netwrapper;

import okhttp3.HttpUrl;

public interface InfoGetter {
    String getToken();

    String getUrlSign(HttpUrl httpUrl);

    String getUserAccount(boolean forceLoadDb);

    void refresh();

    String getDeviceId();

    String getNetworkType();

    int nextSequence();
}
