/*
 * Static client for the app's HTTP API: each public method wraps one endpoint in an RxJava
 * Observable whose subscribe body builds parameters, issues the request through OkHttpUtils and
 * turns the callback into onNext or onError. Nothing is sent until subscription, and every
 * subscription runs the request chain anew. Status 0 in the returned DataResult counts as success;
 * other statuses, null results and transport failures become RxThrowableException, or
 * RankRxThrowableException for ranking resources. Most read methods attach a CacheInterceptor
 * whose JsonCacheProcessor gets a key built from the URL and usually the parameters. A few
 * package-level methods run synchronously and upload ListenRecord entities.
 */
package com.evronia.yayagushi.server;

import android.text.TextUtils;

import dalsanex.ixrovik.lib.udid.fixq.info.DeviceInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evronia.lib.common.utils.DateUtil;
import com.evronia.lib.common.utils.LogUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.PromptToneInfo;
import com.evronia.yayagushi.model.account.QiniuToken;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.account.UserMeta;
import com.evronia.yayagushi.model.anthor.AnchorHome;
import com.evronia.yayagushi.model.anthor.AnchorInfo;
import com.evronia.yayagushi.model.filter.FilterLabelData;
import com.evronia.yayagushi.model.filter.FilterRecommendData;
import com.evronia.yayagushi.model.filter.FilterResInfo;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.model.home.ModuleResInfo;
import com.evronia.yayagushi.model.home.NavigationBarInfo;
import com.evronia.yayagushi.model.label.CategoryNavInfo;
import com.evronia.yayagushi.model.label.SpecialTopicInfo;
import com.evronia.yayagushi.model.logo.LogoInfo;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.payment.PriceInfoSet;
import com.evronia.yayagushi.model.rank.RankDetailInfo;
import com.evronia.yayagushi.model.rank.RankInfo;
import com.evronia.yayagushi.model.resource.ChapterDetail;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.model.search.SearchInfo;
import com.evronia.yayagushi.model.subject.CourseLevelData;
import com.evronia.yayagushi.model.subject.CourseResourceData;
import com.evronia.yayagushi.model.subject.SubjectBaseData;
import com.evronia.yayagushi.model.subject.SubjectListData;
import com.evronia.yayagushi.model.usercenter.ListenReportInfo;
import com.evronia.yayagushi.model.usercenter.UserBoughtInfo;
import com.evronia.yayagushi.model.usercenter.UserCollectInfo;
import com.evronia.yayagushi.model.usercenter.UserConsumerInfo;
import com.evronia.yayagushi.model.usercenter.UserListenInfo;
import com.evronia.yayagushi.model.vip.SubscribeInfo;
import com.evronia.yayagushi.model.vip.VipSuitsInfo;
import com.evronia.yayagushi.server.cache.JsonCacheProcessor;
import com.evronia.yayagushi.server.error.RankRxThrowableException;
import com.evronia.yayagushi.server.error.RxThrowableException;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.HttpUrlUtil;
import com.evronia.yayagushi.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import ixrovik.dalsanex.netwrapper.callback.SimpleCallBack;
import ixrovik.dalsanex.netwrapper.gson.TrycatchGson;
import ixrovik.dalsanex.netwrapper.interceptors.CacheInterceptor;

/**
 * Holds only static methods and no fields; the only shared state touched is the local database,
 * through the price and listen-record helpers.
 */
public class ServerManager {

    /**
     * Fetches an upload token for the given type. type is captured by the anonymous subscriber, so
     * it must stay effectively final; it is sent as text, e.g. type 2 becomes "2". No
     * CacheInterceptor is attached here.
     */
    public static Observable<QiniuToken> getUploadToken(int type) {
        return Observable.create(new ObservableOnSubscribe<QiniuToken>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<QiniuToken> e) throws Exception {
                // addParams puts the single type pair directly, so no parameter map and no cache
                // key are built for this request.
                OkHttpUtils.get().url("http://api.listenbox.example/app/common/getUploadToken")
                        .addParams("type", String.valueOf(type))
                        .build()
                        .execute(new SimpleCallBack(new TypeToken<DataResult<QiniuToken>>() {}) {
                            // Pattern shared by the callbacks below: status 0 emits getData(); any
                            // other status becomes an RxThrowableException with status and
                            // message; a null result gives a bare one. A non-zero status arriving
                            // after disposal is silently dropped. The stream is not completed
                            // after onNext, so operators that wait for onComplete do not finish
                            // from this path.
                            public void handleResult(DataResult<QiniuToken> result, int id) {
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

                            // Failures reported through this callback discard the exception and
                            // the call, so subscribers see only a generic RxThrowableException
                            // without a status.
                            @Override
                            public void onError(Call call, Exception ex, int id) {
                                if (!e.isDisposed()){
                                    e.onError(new RxThrowableException());
                                }
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                                // The raw cast assumes the callback delivers the DataResult type
                                // named by the TypeToken above; a different object here would
                                // throw ClassCastException inside the callback.
                                handleResult((DataResult) response, id);
                            }
                        });
            }
        });
    }

    /**
     * Synchronous: execute() returns the response text, so the calling thread waits for the POST.
     * The device info is passed through Utils.encryptDeviceInfo and sent as the single meta field.
     * The parsed DataResult is returned whatever its status, so callers must check getStatus()
     * themselves. Null means an empty response or an exception anywhere in encryption, request or
     * parsing; that exception's stack trace is printed and not rethrown.
     */
    public static DataResult<UserMeta> editDeviceMeta(DeviceInfo deviceInfo) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("meta", Utils.encryptDeviceInfo(deviceInfo));

            String responseStr = OkHttpUtils.post().url("http://api.listenbox.example/app/user/deviceMetaEdit").params(params).build().execute();
            // TextUtils.isEmpty treats both null and "" as empty, so either one falls through to
            // the null return without parsing.
            if (!TextUtils.isEmpty(responseStr)) {
                DataResult<UserMeta> result = new TrycatchGson().fromJson(responseStr, new TypeToken<DataResult<UserMeta>>(){}.getType());
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fetches the VIP suit list with no parameters and no CacheInterceptor. The emitter parameter
     * is not declared final, but it is only read, so the anonymous callback can capture it as
     * effectively final.
     */
    public static Observable<VipSuitsInfo> getVipSuits() {
        return Observable.create(new ObservableOnSubscribe<VipSuitsInfo>() {
            @Override
            public void subscribe(ObservableEmitter<VipSuitsInfo> e) throws Exception {
                OkHttpUtils.get().url("http://api.listenbox.example/app/trade/vipSuits")
                        .build()
                        .execute(new SimpleCallBack(new TypeToken<DataResult<VipSuitsInfo>>() {}) {
                            public void handleResult(DataResult<VipSuitsInfo> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0) {
                                        // A status-0 response whose data field is null still
                                        // reaches onNext; the RxJava 2 create emitter turns a null
                                        // item into a NullPointerException error instead of
                                        // delivering it.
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
                                handleResult((DataResult) response, id);
                            }
                        });
            }
        });
    }



    /**
     * Fetches the user's current subscription info; same parameterless, uncached shape as
     * getVipSuits, with each failure mapped as in getUploadToken.
     */
    public static Observable<SubscribeInfo> getSubscribeInfo() {
        return Observable.create(new ObservableOnSubscribe<SubscribeInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<SubscribeInfo> e) throws Exception {
                OkHttpUtils.get().url("http://api.listenbox.example/app/trade/subscribeInfo")
                        .build()
                        .execute(new SimpleCallBack(new TypeToken<DataResult<SubscribeInfo>>() {}) {
                            public void handleResult(DataResult<SubscribeInfo> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0) {
                                        e.onNext(result.getData());
                                    } else if (!e.isDisposed()){
                                        // Both status and message travel in the exception, so the
                                        // server's text is available to whoever handles the error.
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Fetches the ranking overview. With no parameters, the cache key comes from
     * HttpUrlUtil.buildUrl on the bare URL, so all calls share one key. cacheFlags is passed
     * straight to CacheInterceptor and interpreted there.
     */
    public static Observable<RankInfo> getRankingList(final int cacheFlags) {
        return Observable.create(new ObservableOnSubscribe<RankInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<RankInfo> e) throws Exception {
                OkHttpUtils.get().url("http://api.listenbox.example/app/rankings/rankingsList")
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrl("http://api.listenbox.example/app/rankings/rankingsList"))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<RankInfo>>() {}) {
                            public void handleResult(DataResult<RankInfo> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0) {
                                        e.onNext(result.getData());
                                    } else if (!e.isDisposed()){
                                        // Only the status is kept in this error; the server
                                        // message is dropped, unlike most other endpoints in this
                                        // class.
                                        e.onError(new RxThrowableException(result.getStatus()));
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Fetches the category navigation for one label type. labelTypeId is the only parameter and
     * goes into both the query and the cache key, so each label type is cached separately; e.g.
     * labelTypeId 3 yields the pair labelTypeId/"3" in both.
     */
    public static Observable<CategoryNavInfo> getLabelList(final int cacheFlags, final int labelTypeId) {
        return Observable.create(new ObservableOnSubscribe<CategoryNavInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<CategoryNavInfo> e) throws Exception {
                // The map is built inside subscribe, so each subscription gets its own copy and no
                // map is shared between requests.
                TreeMap<String,String> params = new TreeMap<>();
                params.put("labelTypeId",String.valueOf(labelTypeId));
                OkHttpUtils.get().url("http://api.listenbox.example/app/label/labelList")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/label/labelList",params))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<CategoryNavInfo>>() {}) {
                            public void handleResult(DataResult<CategoryNavInfo> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0) {
                                        e.onNext(result.getData());
                                    } else if (!e.isDisposed()){
                                        // Like getRankingList, only the status code is carried;
                                        // the message is left out.
                                        e.onError(new RxThrowableException(result.getStatus()));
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Pages through one announcer's resources. All four values are sent as text, and the TreeMap
     * iterates them as pageNo, size, type, userId; e.g. userId "u1", pageNo 2, size 20, type 1
     * gives pageNo "2", size "20", type "1", userId "u1". Because pageNo and size are in the key,
     * each page is cached under its own key.
     */
    public static Observable<AnchorHome> getAnnouncerResources(final int cacheFlags, final int type, final String userId,final int size,final int pageNo) {
        return Observable.create(new ObservableOnSubscribe<AnchorHome>() {
            @Override
            public void subscribe(final ObservableEmitter<AnchorHome> e) throws Exception {
                TreeMap<String,String> params = new TreeMap<>();
                // userId is put as given rather than through String.valueOf, so a null userId
                // stays a null map value instead of becoming the text "null".
                params.put("userId", userId);
                params.put("pageNo", String.valueOf(pageNo));
                params.put("size", String.valueOf(size));
                params.put("type", String.valueOf(type));
                OkHttpUtils.get().url("http://api.listenbox.example/app/user/announcerResourceList")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/user/announcerResourceList",params))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<AnchorHome>>() {}) {
                            public void handleResult(DataResult<AnchorHome> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0) {
                                        e.onNext(result.getData());
                                    } else if (!e.isDisposed()){
                                        // Non-zero statuses keep both status and message for the
                                        // subscriber.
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Fetches prompt-tone data for a version. The params map is built once when this method is
     * called and reused by every subscription of the returned Observable. The key passed to
     * JsonCacheProcessor is the plain URL string, not run through HttpUrlUtil, and it does not
     * include version.
     */
    public static Observable<PromptToneInfo> getPromptTone(final int cacheFlags,final long version) {
        final TreeMap<String,String> params = new TreeMap<>();
        params.put("version",String.valueOf(version));
        return Observable.create(new ObservableOnSubscribe<PromptToneInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<PromptToneInfo> e) throws Exception {
                OkHttpUtils.get().url("http://api.listenbox.example/app/page/promptTone")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor("http://api.listenbox.example/app/page/promptTone")))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<PromptToneInfo>>() {}) {
                            public void handleResult(DataResult<PromptToneInfo> result, int id) {
                                if (result != null) {
                                    // Here success also needs non-null data: status 0 with null
                                    // data goes to onError carrying status 0 and the server
                                    // message, so no null ever reaches onNext.
                                    if (result.getStatus() == 0 && result.getData() != null) {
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Fetches one chapter's detail. resourceId, id and type are sent as text and iterated as id,
     * resourceId, type. The response is parsed as DataResult<ChapterDetail>, but the Observable
     * emits the inner ChapterDetailItem from getChapterDetail(). JsonCacheProcessor receives an
     * extra float argument here, 1.0F, whose meaning lies in that class. The map is built once per
     * call and shared by all subscriptions.
     */
    public static Observable<ChapterDetailItem> getChapterDetail(final int cacheFlags,final long resourceId,final long id,final int type) {
        final TreeMap<String,String> params = new TreeMap<>();
        params.put("resourceId",String.valueOf(resourceId));
        params.put("id",String.valueOf(id));
        params.put("type",String.valueOf(type));
        return Observable.create(new ObservableOnSubscribe<ChapterDetailItem>() {
            @Override
            public void subscribe(final ObservableEmitter<ChapterDetailItem> e) throws Exception {
                OkHttpUtils.get().url("http://api.listenbox.example/app/resource/chapterDetail")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/resource/chapterDetail",params),1.0F)))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<ChapterDetail>>() {}) {
                            // Inside this callback, id is the callback's int parameter, which
                            // shadows the method's long id; the chapter id is only reachable
                            // through the params map.
                            public void handleResult(DataResult<ChapterDetail> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0 && result.getData() != null) {
                                        // getChapterDetail() on the data may itself return null;
                                        // such a null reaches onNext and becomes a
                                        // NullPointerException error from the create emitter.
                                        e.onNext(result.getData().getChapterDetail());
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Pages through home-page items for one label. The TreeMap orders the keys labelId,
     * labelTypeId, referId, size, because 'I' sorts before 'T'. For example, labelTypeId 1,
     * labelId 5, referId "r" and size 10 give labelId "5", labelTypeId "1", referId "r", size
     * "10". The map is rebuilt on every subscription.
     */
    public static Observable<HomeItemInfo> getHomePage(final int cacheFlags, final long labelTypeId, final long labelId, final String referId, final int size) {
        return Observable.create(new ObservableOnSubscribe<HomeItemInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<HomeItemInfo> e) throws Exception {
                TreeMap<String,String> params = new TreeMap<>();
                params.put("labelTypeId",String.valueOf(labelTypeId));
                params.put("labelId",String.valueOf(labelId));
                // referId and size are part of the cache key, so different values of either are
                // cached apart.
                params.put("referId",referId);
                params.put("size",String.valueOf(size));
                OkHttpUtils.get().url("http://api.listenbox.example/app/page/homePage")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/page/homePage",params))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<HomeItemInfo>>() {}) {
                            public void handleResult(DataResult<HomeItemInfo> result, int id) {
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Pages through one ranking's resources. Errors for non-zero statuses use
     * RankRxThrowableException, which also carries rankId, so the handler can tell which ranking
     * failed. Null results and transport failures still use the plain RxThrowableException without
     * rankId.
     */
    public static Observable<RankDetailInfo> getRankResources(final int cacheFlags, final long rankId, final String referId, final int size) {
        return Observable.create(new ObservableOnSubscribe<RankDetailInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<RankDetailInfo> e) throws Exception {
                TreeMap<String,String> params = new TreeMap<>();
                params.put("rankId", String.valueOf(rankId));
                // String.valueOf on a String returns it unchanged unless it is null, in which case
                // the four-letter text "null" is stored and sent.
                params.put("referId", String.valueOf(referId));
                params.put("size",String.valueOf(size));
                OkHttpUtils.get().url("http://api.listenbox.example/app/rankings/rankingResourceList")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/rankings/rankingResourceList",params))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<RankDetailInfo>>() {}) {
                            public void handleResult(DataResult<RankDetailInfo> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0) {
                                        e.onNext(result.getData());
                                    } else if (!e.isDisposed()){
                                        e.onError(new RankRxThrowableException(result.getStatus(), result.getMsg(), rankId));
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Fetches adverts for a type given as text, so the caller's string goes into the query and the
     * cache key unchanged; a null type stays a null map value.
     */
    public static Observable<LogoInfo> getAdvertList(final int cacheFlags,final String type ) {
        return Observable.create(new ObservableOnSubscribe<LogoInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<LogoInfo> e) throws Exception {
                TreeMap<String,String> params = new TreeMap<>();
                params.put("type",type);
                OkHttpUtils.get().url("http://api.listenbox.example/app/advert/advertList")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/advert/advertList",params))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<LogoInfo>>() {}) {
                            public void handleResult(DataResult<LogoInfo> result, int id) {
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }


    /**
     * Fetches the search-page data of type FilterRecommendData, paged by referId and size, through
     * the same cached GET as the other list endpoints. cacheFlags is not declared final but is
     * only read, so the anonymous class can capture it.
     */
    public static Observable<FilterRecommendData> getSearchPage(int cacheFlags, final String referId, final int size) {
        return Observable.create(new ObservableOnSubscribe<FilterRecommendData>() {
            @Override
            public void subscribe(final ObservableEmitter<FilterRecommendData> e) throws Exception {
                TreeMap<String,String> params = new TreeMap<>();
                params.put("referId",referId);
                params.put("size",String.valueOf(size));
                OkHttpUtils.get().url("http://api.listenbox.example/app/page/searchPage")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/page/searchPage",params))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<FilterRecommendData>>() {}) {
                            public void handleResult(DataResult<FilterRecommendData> result, int id) {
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Searches resources by keyword. keyword, referId and size all sit in the cache key, so each
     * query and page has its own key; the map iterates them as keyword, referId, size. Non-zero
     * statuses keep only the status code.
     */
    public static Observable<SearchInfo> searchResources(final int cacheFlags, final String keyword, final int size,final String referId) {
        return Observable.create(new ObservableOnSubscribe<SearchInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<SearchInfo> e) throws Exception {
                TreeMap<String,String> params = new TreeMap<>();
                // A null keyword is stored as a null value; TreeMap accepts null values and throws
                // only for null keys.
                params.put("keyword",keyword);
                params.put("size",String.valueOf(size));
                params.put("referId",referId);
                OkHttpUtils.get().url("http://api.listenbox.example/app/search/searchResource")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/search/searchResource",params))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<SearchInfo>>() {}) {
                            public void handleResult(DataResult<SearchInfo> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0) {
                                        e.onNext(result.getData());
                                    } else if (!e.isDisposed()){
                                        e.onError(new RxThrowableException(result.getStatus()));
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Pages through one topic's resources. topicId is already a String, so String.valueOf changes
     * only a null into "null". pageSize is sent under the key size, and the key order is referId,
     * size, topicId.
     */
    public static Observable<SpecialTopicInfo> getTopicResources(final int cacheFlags,final String topicId,final String referId,final int pageSize) {
        return Observable.create(new ObservableOnSubscribe<SpecialTopicInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<SpecialTopicInfo> e) throws Exception {
                TreeMap<String,String> params = new TreeMap<>();
                params.put("topicId",String.valueOf(topicId));
                params.put("referId",referId);
                params.put("size",String.valueOf(pageSize));
                OkHttpUtils.get().url("http://api.listenbox.example/app/topic/topicResourceList")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/topic/topicResourceList",params))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<SpecialTopicInfo>>() {}) {
                            public void handleResult(DataResult<SpecialTopicInfo> result, int id) {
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }


    /**
     * Fetches resources matching a label and a set of filters. labelId, labelTypeId and filterIds
     * are put as given; dataType and size are converted to text. The six keys iterate as dataType,
     * filterIds, labelId, labelTypeId, referId, size, so the query and key order stay fixed
     * whatever order the puts happen in. filterIds is one string, so its inner format is whatever
     * the caller builds.
     */
    public static Observable<FilterResInfo> getFilterResources(final int cacheFlags,final String labelId,final String labelTypeId,final String filterIds,final int dataType,final String referId,final int size) {
        return Observable.create(new ObservableOnSubscribe<FilterResInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<FilterResInfo> e) throws Exception {
                TreeMap<String,String> params = new TreeMap<>();
                params.put("labelId",labelId);
                params.put("labelTypeId",labelTypeId);
                params.put("filterIds",filterIds);
                params.put("dataType",String.valueOf(dataType));
                params.put("referId",referId);
                params.put("size",String.valueOf(size));
                OkHttpUtils.get().url("http://api.listenbox.example/app/label/filterResource")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/label/filterResource",params))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<FilterResInfo>>() {}) {
                            public void handleResult(DataResult<FilterResInfo> result, int id) {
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * POSTs a cancellation for one subscription id and emits the whole DataResult rather than its
     * data. No CacheInterceptor is attached. A null result or non-zero status collapses into a
     * bare RxThrowableException, so the server status and message are not passed on.
     */
    public static Observable<DataResult> unsubscribeMember(final long subscribeId) {
        return Observable.create(new ObservableOnSubscribe<DataResult>() {
            @Override
            public void subscribe(final ObservableEmitter<DataResult> e) throws Exception {
                OkHttpUtils.post().url("http://api.listenbox.example/app/trade/unscribeMember")
                        .addParams("subscribeId",String.valueOf(subscribeId))
                        .build()
                        .execute(new SimpleCallBack(new TypeToken<DataResult>() {}) {
                            public void handleResult(DataResult result, int id) {
                                // Requiring a non-null result before reading the status also keeps
                                // a null from reaching onNext.
                                if (result != null && result.getStatus() == 0) {
                                    e.onNext(result);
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
                                handleResult((DataResult) response, id);
                            }
                        });
            }
        });
    }

    /**
     * Looks up the price of one entity and mirrors it into the local price table. The parameters
     * are fixed when this method is called and shared by all subscriptions, and no
     * CacheInterceptor is used. The Observable can emit an empty PriceInfo in two cases, status
     * 17512 and a failed request while offline, so subscribers must accept an empty PriceInfo as a
     * normal item.
     */
    public static Observable<PriceInfo> getEntityPrice(final long entityId, final int entityType) {
        final TreeMap<String,String> params = new TreeMap<>();
        params.put("entityId",String.valueOf(entityId));
        params.put("entityType",String.valueOf(entityType));
        return Observable.create(new ObservableOnSubscribe<PriceInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<PriceInfo> e) throws Exception {
                OkHttpUtils.get().url("http://api.listenbox.example/app/trade/entityPrice")
                        .params(params)
                        .build()
                        .execute(new SimpleCallBack(new TypeToken<DataResult<PriceInfoSet>>() {}) {
                            public void handleResult(DataResult<PriceInfoSet> result, int id) {
                                if (result != null) {
                                    int status = result.getStatus();
                                    // Success needs status 0 plus non-null data and resource;
                                    // status 0 with a missing data or resource falls through to
                                    // the last branch and becomes a bare error.
                                    if (status == 0 && result.getData() != null && result.getData().getResource() != null) {
                                        PriceInfo data = result.getData().getResource();
                                        // 本地存储信息
                                        EntityPriceTable entityPriceTable = DataConvertHelper.toEntityPriceTable(entityId,data);
                                        // The stored row is written before onNext is called, so
                                        // the save happens before any subscriber reacts to the
                                        // item.
                                        EntityPriceDatabaseHelper.saveEntityPrice(entityPriceTable);
                                        // 返回数据
                                        e.onNext(data);
                                    } else if (status == 17512) {
                                        // 更新本地记录的价格类型,并返回空数据
                                        EntityPriceTable entityPrice = EntityPriceDatabaseHelper.getEntityPrice(entityId);
                                        // Without a stored row for this entity there is nothing to
                                        // update, but the empty PriceInfo is still emitted.
                                        if (entityPrice != null) {
                                            entityPrice.setPriceType(0);
                                            EntityPriceDatabaseHelper.saveEntityPrice(entityPrice);
                                        }
                                        e.onNext(new PriceInfo());
                                    } else if (!e.isDisposed()) {
                                            // Every other status is reported without its status
                                            // code or message.
                                            e.onError(new RxThrowableException());
                                    }
                                } else if (!e.isDisposed()) {
                                    e.onError(new RxThrowableException());
                                }
                            }

                            // Connectivity is checked only after the request has failed. When
                            // offline, the subscriber receives an empty PriceInfo instead of an
                            // error; when online, the failure ends in onError as elsewhere.
                            @Override
                            public void onError(Call call, Exception ex, int id) {
                                // 断网时返回空数据
                                if (!NetUtil.isConnected(MainApplication.getContext())) {
                                    e.onNext(new PriceInfo());
                                } else if (!e.isDisposed()){
                                    e.onError(new RxThrowableException());
                                }
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Fetches a subject's base page for one level. subjectId and levelId are copied into the
     * params map when this method runs, so they need not be final; the anonymous class reads only
     * the map. Key order is levelId, subjectId. Status 0 with null data is treated as an error.
     */
    public static Observable<SubjectBaseData> getSubjectBaseInfo(long subjectId,long levelId,final int cacheFlags) {
        final TreeMap<String,String> params = new TreeMap<>();
        params.put("subjectId",String.valueOf(subjectId));
        params.put("levelId",String.valueOf(levelId));
        return Observable.create(new ObservableOnSubscribe<SubjectBaseData>() {
            @Override
            public void subscribe(final ObservableEmitter<SubjectBaseData> e) throws Exception {
                OkHttpUtils.get().url("http://api.listenbox.example/app/curriculum/baseInfoPage")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/curriculum/baseInfoPage",params))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<SubjectBaseData>>() {}) {
                            public void handleResult(DataResult<SubjectBaseData> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0 && result.getData() != null) {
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Pages through the resources of one subject level, optionally narrowed to one course. All
     * parameters are read into the map at call time, so the Observable always repeats the same
     * request and cache key.
     */
    public static Observable<CourseResourceData> getCourseResources(final long subjectId, final long levelId,
                                                                    final long courseId, final String referId, final int size, final int cacheFlags) {
        final TreeMap<String,String> params = new TreeMap<>();
        params.put("subjectId",String.valueOf(subjectId));
        params.put("levelId",String.valueOf(levelId));
        // courseId is added only when positive, so 0 or a negative value leaves it out of both
        // query and key. For example, courseId 0 gives keys levelId, referId, size, subjectId,
        // while courseId 7 adds courseId "7" ahead of them.
        if (courseId > 0) {
            params.put("courseId",String.valueOf(courseId));
        }
        params.put("referId",referId);
        params.put("size",String.valueOf(size));
        return Observable.create(new ObservableOnSubscribe<CourseResourceData>() {
            @Override
            public void subscribe(final ObservableEmitter<CourseResourceData> e) throws Exception {
                OkHttpUtils.get().url("http://api.listenbox.example/app/curriculum/resourcesList")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/curriculum/resourcesList",params))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<CourseResourceData>>() {}) {
                            public void handleResult(DataResult<CourseResourceData> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0 && result.getData() != null) {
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Fetches one user's detail by POSTing userId, without a CacheInterceptor; the map is built
     * per subscription.
     */
    public static Observable<UserDetail> getUserDetail(final String userId) {
        return Observable.create(new ObservableOnSubscribe<UserDetail>() {
            @Override
            public void subscribe(final ObservableEmitter<UserDetail> e) throws Exception {
                TreeMap<String,String> params = new TreeMap<>();
                params.put("userId",userId);
                OkHttpUtils.post().url("http://api.listenbox.example/app/user/userDetail")
                        .params(params)
                        .build()
                        .execute(new SimpleCallBack(new TypeToken<DataResult<UserDetail>>() {}) {
                            public void handleResult(DataResult<UserDetail> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0) {
                                        e.onNext(result.getData());
                                    } else if (!e.isDisposed()) {
                                        // Only the status code is kept for non-zero statuses; the
                                        // message is dropped, unlike getCurrentUserDetail.
                                        e.onError(new RxThrowableException(result.getStatus()));
                                    }
                                } else {
                                    if (!e.isDisposed()) {
                                        e.onError(new RxThrowableException());
                                    }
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
                                handleResult((DataResult) response, id);
                            }
                        });
            }
        });
    }

    /**
     * Pages through the user's orders of one type, uncached. Keys iterate as referId, size, type;
     * String.valueOf turns a null referId into the text "null".
     */
    public static Observable<UserConsumerInfo> getOrderList(final String referId,final int type,final int size) {
        return Observable.create(new ObservableOnSubscribe<UserConsumerInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<UserConsumerInfo> e) throws Exception {
                TreeMap<String,String> params = new TreeMap<>();
                params.put("type",String.valueOf(type));
                params.put("size",String.valueOf(size));
                params.put("referId",String.valueOf(referId));
                OkHttpUtils.get().url("http://api.listenbox.example/app/trade/orderList")
                        .params(params)
                        .build()
                        .execute(new SimpleCallBack(new TypeToken<DataResult<UserConsumerInfo>>() {}) {
                            public void handleResult(DataResult<UserConsumerInfo> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0) {
                                        e.onNext(result.getData());
                                    } else if (!e.isDisposed()) {
                                        e.onError(new RxThrowableException(result.getStatus(), result.getMsg()));
                                    }
                                } else {
                                    if (!e.isDisposed()) {
                                        e.onError(new RxThrowableException());
                                    }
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
                                handleResult((DataResult) response, id);
                            }
                        });
            }
        });
    }

    /**
     * Synchronous fetch of one page of the server-side listen history for callers in this package.
     * Returns the data only on status 0, and null for an empty response, a non-zero status or a
     * parse failure. execute() sits outside the try, so any unchecked exception it throws reaches
     * the caller.
     */
    static UserListenInfo getListenList(int size, String referId) {
        TreeMap<String,String> resourceParams = new TreeMap<>();
        resourceParams.put("size",String.valueOf(size));
        resourceParams.put("referId",referId);
        String responseStr = OkHttpUtils.get().url("http://api.listenbox.example/app/recentlisten/listenList")
                .params(resourceParams)
                .build().execute();
        if (!StringUtil.isEmpty(responseStr)) {
            try {
                // Plain Gson is used here, where editDeviceMeta uses TrycatchGson; a malformed
                // body makes fromJson throw, and that is caught below.
                DataResult<UserListenInfo> result = new Gson().fromJson(responseStr,new TypeToken<DataResult<UserListenInfo>>(){}.getType());
                if (result != null && result.getStatus() == 0) {
                    return result.getData();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Uploads local listen records in one POST and reports whether the server answered with status
     * 0. An empty string from toListenJson, produced on any serialisation failure, skips the
     * request and returns false. An empty list still produces "[]" and is sent.
     */
    static boolean addListenRecords(List<ListenRecord> records) {
        boolean isSuccess = false;
        String recordStr = toListenJson(records);
        if (!StringUtil.isEmpty(recordStr)) {
            String responseStr = OkHttpUtils.post().url("http://api.listenbox.example/app/recentlisten/addListen")
                    .addParams("list",recordStr)
                    .build()
                    .execute();
            if (!StringUtil.isEmpty(responseStr)) {
                try {
                    // The response is parsed as a raw DataResult because only its status is read.
                    DataResult result = new Gson().fromJson(responseStr, DataResult.class);
                    if (result != null && result.getStatus() == 0) {
                        isSuccess = true;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Builds a JSON array with one object per record, every value as text. For example, a record
     * with resourceId 12, chapterId 34, chapterSection 2 and syncState equal to SYNC_STATE_DELETE
     * yields resourceId "12", chapterId "34", chapterSection "2" and isDelete "1". Any exception,
     * including JSONException or a null list or record, is logged and replaces the whole result
     * with "", so one bad record drops the batch.
     */
    private static String toListenJson(List<ListenRecord> records) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (ListenRecord dbEntity : records) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("resourceId", String.valueOf(dbEntity.resourceId));
                jsonObject.put("chapterId", String.valueOf(dbEntity.chapterId));
                jsonObject.put("chapterSection", String.valueOf(dbEntity.chapterSection));
                jsonObject.put("chapterPosition", String.valueOf(dbEntity.chapterPosition));
                // lastListenTime is formatted with pattern yyyy-MM-dd HH:mm:ss, so seconds are the
                // finest resolution sent.
                jsonObject.put("listenTime",  DateUtil.formatDate(dbEntity.lastListenTime, "yyyy-MM-dd HH:mm:ss"));
                jsonObject.put("playSeconds", String.valueOf(dbEntity.playTimeLength));
                // Only SYNC_STATE_DELETE maps to "1"; every other sync state is sent as "0".
                jsonObject.put("isDelete", dbEntity.syncState == ListenRecord.SYNC_STATE_DELETE ? String.valueOf(1) : String.valueOf(0));
                jsonArray.put(jsonObject);
            }
            return jsonArray.toString();
        } catch (Exception e) {
            LogUtil.log(6, null, e.getMessage());
            return "";
        }
    }

    /**
     * Emits the recent listen records read through ListenRecordDatabaseHelper on the subscribing
     * thread. No request is made, and the stream is not completed after the single item.
     */
    public static Observable<List<ListenRecord>> getLocalListenRecords(final int cacheFlags,final String syncKey) {
        return Observable.create(new ObservableOnSubscribe<List<ListenRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ListenRecord>> emitter) throws Exception {
                emitter.onNext(ListenRecordDatabaseHelper.getRecentListenRecords());
            }
        });
    }

    /**
     * Delegates to CollectionListSubscriber, passing size before referId to match that
     * constructor's parameter order.
     */
    public static Observable<UserCollectInfo> getCollectionList(final int cacheFlags, final String referId, final int size) {
        return Observable.create(new CollectionListSubscriber(cacheFlags,size,referId));
    }

    /**
     * Pages through purchased resources, cached per referId and size; non-zero statuses keep only
     * the status code.
     */
    public static Observable<UserBoughtInfo> getBoughtResources(final int cacheFlags,final String referId,final int size) {
        return Observable.create(new ObservableOnSubscribe<UserBoughtInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<UserBoughtInfo> e) throws Exception {
                TreeMap<String,String> params = new TreeMap<>();
                params.put("referId",referId);
                params.put("size",String.valueOf(size));
                OkHttpUtils.get().url("http://api.listenbox.example/app/trade/buyResourceList")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/trade/buyResourceList", params))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<UserBoughtInfo>>() {}) {
                            public void handleResult(DataResult<UserBoughtInfo> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0) {
                                        e.onNext(result.getData());
                                    } else if (!e.isDisposed()){
                                        e.onError(new RxThrowableException(result.getStatus()));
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
                                handleResult((DataResult) response, id);
                            }


                        });
            }
        });
    }

    /**
     * Delegates to ListenReportSubscriber, which takes no arguments; each subscription runs its
     * request.
     */
    public static Observable<ListenReportInfo> getListenReportInfo() {
        return Observable.create(new ListenReportSubscriber());
    }

    /**
     * Fetches the filter label lists. null is given both as the request parameters and to
     * buildUrlWithParams, so how the cache key is formed without parameters is decided inside
     * HttpUrlUtil.
     */
    public static Observable<FilterLabelData> getFilterLabels(final int cacheFlags) {
        return Observable.create(new ObservableOnSubscribe<FilterLabelData>() {
            @Override
            public void subscribe(final ObservableEmitter<FilterLabelData> e) throws Exception {
                OkHttpUtils.get().url("http://api.listenbox.example/app/label/filterItemList")
                        .params(null)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/label/filterItemList",null))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<FilterLabelData>>() {}) {
                            public void handleResult(DataResult<FilterLabelData> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0) {
                                        e.onNext(result.getData());
                                    } else if (!e.isDisposed()){
                                        e.onError(new RxThrowableException(result.getStatus()));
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * POSTs to the same userDetail endpoint as getUserDetail but without a userId parameter;
     * unlike getUserDetail, errors here keep the server message.
     */
    public static Observable<UserDetail> getCurrentUserDetail() {
        return Observable.create(new ObservableOnSubscribe<UserDetail>() {
            @Override
            public void subscribe(final ObservableEmitter<UserDetail> e) throws Exception {
                OkHttpUtils.post().url("http://api.listenbox.example/app/user/userDetail")
                        .build()
                        .execute(new SimpleCallBack(new TypeToken<DataResult<UserDetail>>() {}) {
                            public void handleResult(DataResult<UserDetail> result, int id) {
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Pages through one module's resources. moduleId is put as given, while referId passes through
     * String.valueOf, so a null referId becomes "null". The map is built once per call and reused
     * by every subscription. Status 0 with null data counts as an error.
     */
    public static Observable<ModuleResInfo> getModuleResources(final int cacheFlags,final String moduleId,final int size,final String referId) {
        final TreeMap<String,String> params = new TreeMap<>();
        params.put("moduleId",moduleId);
        params.put("size",String.valueOf(size));
        params.put("referId",String.valueOf(referId));
        return Observable.create(new ObservableOnSubscribe<ModuleResInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<ModuleResInfo> e) throws Exception {
                OkHttpUtils.get().url("http://api.listenbox.example/app/module/moduleResourceList")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/module/moduleResourceList",params))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<ModuleResInfo>>() {}) {
                            public void handleResult(DataResult<ModuleResInfo> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0 && result.getData() != null) {
                                        e.onNext(result.getData());
                                    } else if (!e.isDisposed()) {
                                        e.onError(new RxThrowableException(result.getStatus(), result.getMsg()));
                                    }
                                } else if (!e.isDisposed()) {
                                    e.onError(new RxThrowableException());
                                }
                            }

                            @Override
                            public void onError(Call call, Exception ex, int id) {
                                if (!e.isDisposed()) {
                                    e.onError(new RxThrowableException());
                                }
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Searches announcers by keyword with the same keys and cache scheme as searchResources,
     * emitting AnchorInfo; errors keep only the status.
     */
    public static Observable<AnchorInfo> searchAnchors(final int cacheFlags, final String keyword, final int size,final String referId) {
        return Observable.create(new ObservableOnSubscribe<AnchorInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<AnchorInfo> e) throws Exception {
                TreeMap<String,String> params = new TreeMap<>();
                params.put("keyword",keyword);
                params.put("size",String.valueOf(size));
                params.put("referId",referId);
                OkHttpUtils.get().url("http://api.listenbox.example/app/search/searchAnnouncer")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/search/searchAnnouncer",params))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<AnchorInfo>>() {}) {
                            public void handleResult(DataResult<AnchorInfo> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0) {
                                        e.onNext(result.getData());
                                    } else if (!e.isDisposed()){
                                        e.onError(new RxThrowableException(result.getStatus()));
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Fetches the subject list with no parameters. The cache key is HttpUrlUtil.buildUrl of the
     * bare URL, as in getRankingList, and status 0 with null data is an error.
     */
    public static Observable<SubjectListData> getSubjectList(final int cacheFlags) {
        return Observable.create(new ObservableOnSubscribe<SubjectListData>() {
            @Override
            public void subscribe(final ObservableEmitter<SubjectListData> e) throws Exception {

                OkHttpUtils.get().url("http://api.listenbox.example/app/subject/list")
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrl("http://api.listenbox.example/app/subject/list"))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<SubjectListData>>() {}) {
                            public void handleResult(DataResult<SubjectListData> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0 && result.getData() != null) {
                                        e.onNext(result.getData());
                                    } else if (!e.isDisposed()) {
                                        e.onError(new RxThrowableException(result.getStatus(), result.getMsg()));
                                    }
                                } else if (!e.isDisposed()) {
                                    e.onError(new RxThrowableException());
                                }
                            }

                            @Override
                            public void onError(Call call, Exception ex, int id) {
                                if (!e.isDisposed()) {
                                    e.onError(new RxThrowableException());
                                }
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Fetches the levels of one subject; subjectId is the sole parameter, fixed at call time and
     * part of the cache key.
     */
    public static Observable<CourseLevelData> getCourseLevels(final long subjectId, final int cacheFlags) {
        final TreeMap<String,String> params = new TreeMap<>();
        params.put("subjectId", String.valueOf(subjectId));
        return Observable.create(new ObservableOnSubscribe<CourseLevelData>() {
            @Override
            public void subscribe(final ObservableEmitter<CourseLevelData> e) throws Exception {
                OkHttpUtils.get().url("http://api.listenbox.example/app/subject/levelList")
                        .params(params)
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor(HttpUrlUtil.buildUrlWithParams("http://api.listenbox.example/app/subject/levelList",params))))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<CourseLevelData>>() {}) {
                            public void handleResult(DataResult<CourseLevelData> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0 && result.getData() != null) {
                                        e.onNext(result.getData());
                                    } else if (!e.isDisposed()) {
                                        e.onError(new RxThrowableException(result.getStatus(), result.getMsg()));
                                    }
                                } else if (!e.isDisposed()) {
                                    e.onError(new RxThrowableException());
                                }
                            }

                            @Override
                            public void onError(Call call, Exception ex, int id) {
                                if (!e.isDisposed()) {
                                    e.onError(new RxThrowableException());
                                }
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

    /**
     * Fetches the navigation bar configuration. As in getPromptTone, the cache key is the plain
     * URL string rather than an HttpUrlUtil result, and status 0 with null data is routed to
     * onError.
     */
    public static Observable<NavigationBarInfo> getNavigationBar(final int cacheFlags) {
        return Observable.create(new ObservableOnSubscribe<NavigationBarInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<NavigationBarInfo> e) throws Exception {
                OkHttpUtils.get().url("http://api.listenbox.example/app/page/navigationBar")
                        .build()
                        .addInterceptor(new CacheInterceptor(cacheFlags, new JsonCacheProcessor("http://api.listenbox.example/app/page/navigationBar")))
                        .execute(new SimpleCallBack(new TypeToken<DataResult<NavigationBarInfo>>() {}) {
                            public void handleResult(DataResult<NavigationBarInfo> result, int id) {
                                if (result != null) {
                                    if (result.getStatus() == 0 && result.getData() != null) {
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
                                handleResult((DataResult) response, id);
                            }

                        });
            }
        });
    }

}
