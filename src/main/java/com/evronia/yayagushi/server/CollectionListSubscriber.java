/*
 * Fetches one page of the user's collection list from the collectionList endpoint and pushes the
 * outcome into an RxJava emitter. The constructor stores the cache flags, page size and paging
 * reference. On each subscription, a sorted parameter map is built and a GET is sent through
 * OkHttpUtils with a CacheInterceptor whose JsonCacheProcessor is keyed on the URL plus those
 * parameters. The callback then turns status 0 into onNext and every other outcome into an
 * RxThrowableException error.
 */
package com.evronia.yayagushi.server;

import com.google.gson.reflect.TypeToken;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.usercenter.UserCollectInfo;
import com.evronia.yayagushi.server.cache.JsonCacheProcessor;
import com.evronia.yayagushi.server.error.RxThrowableException;
import com.evronia.yayagushi.utils.HttpUrlUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.TreeMap;

import okhttp3.Call;

import ixrovik.dalsanex.netwrapper.callback.SimpleCallBack;
import ixrovik.dalsanex.netwrapper.interceptors.CacheInterceptor;

/**
 * Subscription body handed to Observable.create; its fields are read afresh on every subscribe, so
 * one instance can serve repeated subscriptions of the same Observable.
 */
final class CollectionListSubscriber implements ObservableOnSubscribe<UserCollectInfo> {
    int cacheFlags;
    int size;
    String referId;

    CollectionListSubscriber(int cacheFlags, int size, String referId) {
        this.cacheFlags = cacheFlags;
        this.size = size;
        this.referId = referId;
    }

    @Override
    public void subscribe(final ObservableEmitter<UserCollectInfo> e) throws Exception {
        TreeMap<String,String> params = new TreeMap<>();
        // TreeMap keeps keys sorted, so both the query and the cache-key builder see referId
        // before size whatever the put order; a null referId is stored as a null value, which
        // TreeMap allows.
        params.put("referId",referId);
        params.put("size",String.valueOf(size));
        OkHttpUtils.get().url("http://api.listenbox.example/app/collection/collectionList")
                .params(params)
                .build()
                .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/collection/collectionList", params))))
                .execute(new SimpleCallBack(new TypeToken<DataResult<UserCollectInfo>>() {}) {
                    // Errors are signalled only while the emitter is not disposed, because the
                    // RxJava 2 create emitter sends errors raised after disposal to the global
                    // RxJava error handler.
                    public void handleResult(DataResult<UserCollectInfo> result, int id) {
                        if (result != null) {
                            if (result.getStatus() == 0) {
                                e.onNext(result.getData());
                            } else if (!e.isDisposed()){
                                e.onError(new RxThrowableException(result.getStatus(), result.getMsg()));
                            }
                        } else if (!e.isDisposed()){
                            e.onError(new RxThrowableException());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception ex, int id) {
                        if (!e.isDisposed()){
                            e.onError(new RxThrowableException());
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // The raw cast relies on the callback delivering the DataResult type named
                        // by the TypeToken given to SimpleCallBack; any other object would throw
                        // ClassCastException here.
                        handleResult((DataResult) response, id);
                    }

                });
    }
}
