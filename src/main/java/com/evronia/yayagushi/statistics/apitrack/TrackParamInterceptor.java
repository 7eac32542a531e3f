/*
 * Overrides the POST hook so that the common parameters from addCommonParams are added to the
 * request URL, while the body is kept as it was.
 */
package com.evronia.yayagushi.statistics.apitrack;

import okhttp3.HttpUrl;
import okhttp3.Request;

import ixrovik.dalsanex.netwrapper.InfoGetter;
import ixrovik.dalsanex.netwrapper.interceptors.DefaultParamInterceptor;

public class TrackParamInterceptor extends DefaultParamInterceptor {

    @Override
    protected Request addParamsToPost(Request request, InfoGetter infoProvider) {
        HttpUrl.Builder builder = addCommonParams(infoProvider, request.url());

        return request.newBuilder().url(builder.build()).build();
    }
}
