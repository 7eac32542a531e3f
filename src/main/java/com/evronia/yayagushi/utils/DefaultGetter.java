/*
 * Supplies the network wrapper with account, signing, device and sequence values by passing each
 * InfoGetter call on to an app helper.
 */
package com.evronia.yayagushi.utils;

import com.evronia.lib.common.utils.NetUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.statistics.apitrack.SequenceFactory;

import okhttp3.HttpUrl;

import ixrovik.dalsanex.netwrapper.InfoGetter;
import ixrovik.dalsanex.netwrapper.NetWrapper;
import ixrovik.dalsanex.netwrapper.ParamScGenerator;

public class DefaultGetter implements InfoGetter {

    @Override
    public String getToken() {
        return AccountHelper.getToken();
    }

    @Override
    public String getUrlSign(HttpUrl httpUrl) {
        return ParamScGenerator.generateSign(httpUrl);
    }

    @Override
    public String getUserAccount(boolean forceLoadDb) {
        return AccountHelper.getUserAccount(forceLoadDb);
    }

    /**
     * Refresh only clears the stored token; nothing is fetched here.
     */
    @Override
    public void refresh() {
        AccountHelper.clearToken();
    }

    @Override
    public String getDeviceId() {
        return Utils.getDeviceId(MainApplication.getInstance());
    }

    /**
     * The numeric network type from NetUtil is sent as its decimal string.
     */
    @Override
    public String getNetworkType() {
        return String.valueOf(NetUtil.getNetworkType(NetWrapper.getInstance().getApplication()));
    }

    @Override
    public int nextSequence() {
        return SequenceFactory.getInstance().nextSequence();
    }

}
