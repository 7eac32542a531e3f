/*
 * Wraps the common server endpoints and is reached through one shared instance from getInstance.
 * The Observable calls go through getData, which turns a callback request from getAsync into an
 * Observable that emits one value and completes, or fails. The strategy-item lookups instead block
 * on executeGet and parse the text themselves. Each call starts from newParams() and adds its own
 * string parameters.
 */
package com.evronia.yayagushi.server.impl;

import com.google.gson.reflect.TypeToken;
import com.evronia.yayagushi.db.entity.StrategyItem;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.ErrorCode;
import com.evronia.yayagushi.model.baby.BabyAgeInterInfo;
import com.evronia.yayagushi.model.customparam.CustomParamData;
import com.evronia.yayagushi.model.strategy.StrategyList;
import com.evronia.yayagushi.server.BaseServer;
import com.evronia.yayagushi.server.CommonServerInterface;
import com.evronia.yayagushi.server.error.RxThrowableException;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;

import ixrovik.dalsanex.netwrapper.callback.SimpleCallBack;
import ixrovik.dalsanex.netwrapper.gson.TrycatchGson;

/**
 * The common calls: baby age interests, custom parameters, error code texts, share reports and
 * price strategies. Observables emit the answer's data on status 0, else an RxThrowableException.
 */
public class CommonServerImpl extends BaseServer implements CommonServerInterface {
    private static final String HOST = "http://api.listenbox.example";
    /**
     * volatile makes the double-checked locking in getInstance sound: without it, another thread
     * could see a reference to an instance that is not fully constructed.
     */
    private static volatile CommonServerImpl instance;

    public static CommonServerImpl getInstance() {
        if (instance == null) {
            synchronized (CommonServerImpl.class) {
                // Second check under the lock: two threads can both pass the outer check, and only
                // the first to lock may create the instance.
                if (instance == null) {
                    instance = new CommonServerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Observable.create runs the lambda once per subscriber, so each subscription sends a new
     * request and nothing is sent before one. The anonymous TypeToken keeps the full type
     * DataResult<T>, which erasure would otherwise lose.
     */
    private <T> Observable<T> getData(final String url, final TreeMap<String, String> params, final TypeToken<DataResult<T>> type) {
        return Observable.create(emitter -> getAsync(url, params, new SimpleCallBack<DataResult<T>>(type) {
            @Override
            public void onResponse(DataResult<T> result, int id) {
                // All three must hold, since RxJava 2 rejects onNext(null); a reply with status 0
                // but no data therefore becomes an error carrying status 0.
                if (result != null && result.getStatus() == 0 && result.getData() != null) {
                    emitter.onNext(result.getData());
                    emitter.onComplete();
                } else {
                    // A missing result gives status -1 and no message; otherwise the server's
                    // status and msg pass through unchanged for the subscriber to inspect.
                    emitError(emitter, result == null ? new RxThrowableException()
                            : new RxThrowableException(result.getStatus(), result.getMsg()));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The transport exception is dropped, so the subscriber sees the same status -1 as
                // for a missing result.
                emitError(emitter, new RxThrowableException());
            }
        }));
    }

    private List<StrategyItem> getStrategyItems(TreeMap<String, String> params) {
        Type type = new TypeToken<DataResult<StrategyList>>() {}.getType();
        DataResult<StrategyList> result = new TrycatchGson().fromJson(executeGet(HOST + "/app/strategy/strategyList", params, null), type);
        // Null for a missing result, a non-zero status or no data; otherwise the list itself,
        // which may still be null.
        return result == null || result.getStatus() != 0 || result.getData() == null ? null : result.getData().getStrategyList();
    }

    @Override
    public Observable<BabyAgeInterInfo> getBabyAgeInfo() {
        return getData(HOST + "/app/common/babyAgeInfo", newParams(), new TypeToken<DataResult<BabyAgeInterInfo>>() {});
    }

    @Override
    public Observable<CustomParamData> getCustomParams(long version) {
        TreeMap<String, String> params = newParams();
        params.put("version", String.valueOf(version));
        return getData(HOST + "/app/common/customParams", params, new TypeToken<DataResult<CustomParamData>>() {});
    }

    @Override
    public Observable<ErrorCode> getErrorCode(long version) {
        TreeMap<String, String> params = newParams();
        params.put("version", String.valueOf(version));
        return getData(HOST + "/app/common/errorCodeList", params, new TypeToken<DataResult<ErrorCode>>() {});
    }

    /** A report only: the answer is not read. */
    @Override
    public void addShare(int shareType, int publishType, long entityId, int entityType, long sonId, int platform, String reqId) {
        TreeMap<String, String> params = newParams();
        params.put("shareType", String.valueOf(shareType));
        params.put("publishType", String.valueOf(publishType));
        params.put("entityId", String.valueOf(entityId));
        params.put("entityType", String.valueOf(entityType));
        params.put("sonId", String.valueOf(sonId));
        params.put("platform", String.valueOf(platform));
        // A null reqId is sent as an empty string, so the parameter is always present.
        params.put("reqId", reqId == null ? "" : reqId);
        OkHttpUtils.post().url(HOST + "/app/share/addShare").params(params).build().execute();
    }

    /** Blocking: the strategy items of the given types (a comma list), null on failure. */
    @Override
    public List<StrategyItem> findStrategyItems(String types) {
        TreeMap<String, String> params = newParams();
        params.put("types", types);
        return getStrategyItems(params);
    }

    /** Blocking: every strategy item, null on failure. */
    @Override
    public List<StrategyItem> getAllStrategyItems() {
        // Same endpoint as findStrategyItems, but with no types filter.
        return getStrategyItems(newParams());
    }

    @Override
    public Observable<DataResult> getDataResult(final String url) {
        // Unlike getData, this emits the whole untyped DataResult whatever its status, so the
        // caller must check the status; only a missing result or a transport failure errors.
        return Observable.create(emitter -> getAsync(url, newParams(), new SimpleCallBack<DataResult>(DataResult.class) {
            @Override
            public void onResponse(DataResult result, int id) {
                if (result != null) {
                    emitter.onNext(result);
                    emitter.onComplete();
                } else {
                    emitError(emitter, new RxThrowableException());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                emitError(emitter, new RxThrowableException());
            }
        }));
    }

    @Override
    public Observable<StrategyList> getStrategyList(int pageIndex, String publishType) {
        TreeMap<String, String> params = newParams();
        params.put("pageIndex", String.valueOf(pageIndex));
        // The same endpoint as the blocking lookups, here paged and asynchronous.
        params.put("publishType", publishType);
        return getData(HOST + "/app/strategy/strategyList", params, new TypeToken<DataResult<StrategyList>>() {});
    }
}
