package ixrovik.dalsanex.netwrapper;

import okhttp3.HttpUrl;

public interface InfoGetter {
    String getDeviceId();

    String getUrlSign(HttpUrl httpUrl);

    String getToken(boolean forceUpdate);

    void refresh();

    String getChannelId();

    String getUserId();

    int getNetworkType();
}
