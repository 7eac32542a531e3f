/*
 * Wraps the story service's HTTP endpoints for resource details, chapters, collections,
 * recommendations, prices and account logoff, and turns each JSON reply into model objects with
 * Gson. Each method builds a sorted parameter map from newParams() and adds its own keys. It then
 * either calls the endpoint synchronously and returns the parsed result, or wraps an asynchronous
 * call in an RxJava Observable. That Observable's callback emits data when the reply status is 0
 * and signals an error otherwise. Several calls attach a CacheInterceptor with a cache mode and a
 * processor keyed by the request, and the chapter-list and price calls also read or update the
 * locally stored entity price.
 */
package com.evronia.yayagushi.server.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.payment.PriceInfoSet;
import com.evronia.yayagushi.model.resource.ChapterDetail;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.InteractionFile;
import com.evronia.yayagushi.model.resource.RecommItem;
import com.evronia.yayagushi.model.resource.ResourceChapterSet;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.model.resource.ResourceItem;
import com.evronia.yayagushi.model.usercenter.CollectSet;
import com.evronia.yayagushi.model.usercenter.CollectStatus;
import com.evronia.yayagushi.module.payment.PriceInfoHelper;
import com.evronia.yayagushi.server.BaseServer;
import com.evronia.yayagushi.server.ResourceServerInterface;
import com.evronia.yayagushi.server.cache.BookDetailCacheProcessor;
import com.evronia.yayagushi.server.cache.ChapterCacheProcessor;
import com.evronia.yayagushi.server.cache.EntityPriceCacheProcessor;
import com.evronia.yayagushi.server.cache.JsonCacheProcessor;
import com.evronia.yayagushi.server.error.RxThrowableException;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.HttpUrlUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;

import ixrovik.dalsanex.netwrapper.callback.SimpleCallBack;
import ixrovik.dalsanex.netwrapper.interceptors.CacheInterceptor;

/**
 * Shared client with no per-call state beyond the parameter maps each method builds, so one lazily
 * created instance serves all callers.
 */
public class ResourceServerImpl extends BaseServer implements ResourceServerInterface {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ResourceServerImpl instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from creating two instances.
     */
    public static ResourceServerImpl getInstance() {
        if (instance == null) {
            synchronized (ResourceServerImpl.class) {
                if (instance == null) {
                    instance = new ResourceServerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks until the reply arrives and returns the parsed envelope without looking at its
     * status, so the caller must check getStatus() and getData() itself.
     */
    @Override
    public DataResult<InteractionFile> getInteractionFile(long resourceId) {
        TreeMap<String, String> params = newParams();
        params.put("resourceId", String.valueOf(resourceId));
        // The client version travels with the resource id, so the reply can depend on which app
        // version asks.
        params.put("cVersion", Cfg.getClientVersion());
        String result = OkHttpUtils.get().url("http://api.storyapp.example/yystory/resource/interactionFile").params(params).build().execute();
        // An empty or null body yields null rather than a Gson parse of nothing, so callers must
        // handle both null and a non-zero status.
        if (StringUtil.isEmpty(result)) {
            return null;
        }
        return new Gson().fromJson(result, new TypeToken<DataResult<InteractionFile>>() {
        }.getType());
    }

    /**
     * Delegates to getChapterDetailResult, using the same parameters and cache mode, and unwraps
     * the chapter detail only when the envelope exists and its status is 0. Otherwise it returns
     * null, so a transport failure and a server rejection look the same to the caller.
     */
    @Override
    public ChapterDetailItem getChapterDetailItem(long resourceId, long id, int type, int cacheModel) {
        DataResult<ChapterDetail> result = getChapterDetailResult(resourceId, id, type, cacheModel);
        ChapterDetailItem chapterDetailItem = null;
        if(result != null && result.getStatus() == 0) {
            chapterDetailItem = result.getData().getChapterDetail();
        }
        return chapterDetailItem;
    }

    /**
     * The request is only sent when a subscriber subscribes, and each new subscription sends it
     * again. Data is emitted only when status is 0 and both the data and its resource detail are
     * present. A status-0 reply missing the detail therefore errors with an exception carrying
     * status 0.
     */
    @Override
    public Observable<ResourceDetailSet> getResourceDetailSet(int cacheModel, long resourceId) {
        final TreeMap<String, String> params = newParams();
        params.put("id", String.valueOf(resourceId));
        return Observable.create(new ObservableOnSubscribe<ResourceDetailSet>() {
            @Override
            public void subscribe(ObservableEmitter<ResourceDetailSet> emitter) throws Exception {
                // The BookDetailCacheProcessor is keyed by resource id, so each resource's detail
                // is cached separately under the caller's cache mode.
                getAsync("http://api.storyapp.example/yystory/resource/resourceDetail", params, new SimpleCallBack<DataResult<ResourceDetailSet>>(new TypeToken<DataResult<ResourceDetailSet>>(){}) {
                    @Override
                    public void onResponse(DataResult<ResourceDetailSet> result, int id) {
                        if(result != null) {
                            if(result.getStatus() == 0 && result.getData() != null && result.getData().getResourceDetail() != null) {
                                emitter.onNext(result.getData());
                            } else {
                                // Passing the server status into the exception lets subscribers
                                // tell a server rejection apart from the no-argument exception
                                // used for a null reply or a transport failure.
                                emitError(emitter, new RxThrowableException(result.getStatus()));
                            }
                        } else {
                            emitError(emitter, new RxThrowableException());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitError(emitter, new RxThrowableException());
                    }
                }, new CacheInterceptor(cacheModel, new BookDetailCacheProcessor(resourceId)));
            }
        });
    }

    /**
     * Posts a collection change for one entity, passing the operation type through unchanged. Only
     * a status-0 reply is emitted, as the whole envelope, and no cache interceptor is attached, so
     * the change always goes to the server.
     */
    @Override
    public Observable<DataResult> updateCollection(int entityType, long entityId, int optType) {
        final TreeMap<String, String> params = newParams();
        params.put("entityType", String.valueOf(entityType));
        params.put("entityId", String.valueOf(entityId));
        params.put("opType", String.valueOf(optType));
        return Observable.create(new ObservableOnSubscribe<DataResult>() {
            @Override
            public void subscribe(ObservableEmitter<DataResult> emitter) throws Exception {
                postAsync("http://api.storyapp.example/yystory/collection/addCollection", params, new SimpleCallBack<DataResult>(new TypeToken<DataResult>(){}) {
                    @Override
                    public void onResponse(DataResult result, int id) {
                        if(result != null) {
                            if(result.getStatus() == 0) {
                                emitter.onNext(result);
                            } else {
                                emitError(emitter, new RxThrowableException(result.getStatus()));
                            }
                        } else {
                            emitError(emitter, new RxThrowableException());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitError(emitter, new RxThrowableException());
                    }
                });
            }
        });
    }

    /**
     * Fetches one page of a resource's chapters, then overwrites each chapter's strategy from the
     * price stored locally for that resource. The cache entry is keyed by resource id, page number
     * and sort flag. Data is emitted only when status is 0 and the chapter list is present.
     */
    @Override
    public Observable<List<ChapterItem>> getChapterList(int cacheModel, final long resourceId, int sortFlag, int pageNo, int pageSize) {
        final TreeMap<String, String> params = newParams();
        params.put("resourceId", String.valueOf(resourceId));
        params.put("sortType", String.valueOf(sortFlag));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        return Observable.create(new ObservableOnSubscribe<List<ChapterItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ChapterItem>> emitter) throws Exception {
                getAsync("http://api.storyapp.example/yystory/resource/chapterList", params, new SimpleCallBack<DataResult<ResourceChapterSet>>(new TypeToken<DataResult<ResourceChapterSet>>(){}) {
                    @Override
                    public void onResponse(DataResult<ResourceChapterSet> result, int id) {
                        if(result != null) {
                            if(result.getStatus() == 0 && result.getData() != null && result.getData().getChapterList() != null) {
                                List<ChapterItem> chapterItemList = result.getData().getChapterList();
                                emitter.onNext(chapterItemList);
                            } else {
                                emitError(emitter, new RxThrowableException(result.getStatus()));
                            }
                        } else {
                            emitError(emitter, new RxThrowableException());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitError(emitter, new RxThrowableException());
                    }
                }, new CacheInterceptor(cacheModel, new ChapterCacheProcessor(resourceId, pageNo, sortFlag)));
            }
        }).observeOn(Schedulers.io()).doOnNext(new Consumer<List<ChapterItem>>() {
            // Runs on the io scheduler for each emitted list and changes the ChapterItem objects
            // in place before downstream sees them. Because of that, subscribers receive the
            // locally adjusted strategy rather than the server's value.
            @Override
            public void accept(List<ChapterItem> chapterItemList) throws Exception {
                // apply the price info stored in the database to each chapter
                EntityPriceTable entityPriceTable = EntityPriceDatabaseHelper.getEntityPrice(resourceId);
                // With no stored price for this resource, the list passes through with the
                // strategy values exactly as the server sent them.
                if(entityPriceTable != null) {
                    PriceInfo priceInfo = DataConvertHelper.toPriceInfo(entityPriceTable);
                    PriceInfoHelper priceInfoHelper = new PriceInfoHelper(priceInfo);
                    for(ChapterItem chapterItem : chapterItemList) {
                        // Free chapters are forced to strategy 0 and all others take the stored
                        // price's strategy. For example, if the helper reports section 3 as free,
                        // chapter 3 gets 0 while chapter 4 gets priceInfo.strategy.
                        if(priceInfoHelper.isFreeChapter(chapterItem.section)) {
                            chapterItem.strategy = 0L;
                        } else {
                            chapterItem.strategy = priceInfo.strategy;
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike the callback-based methods, this one runs executeGet synchronously inside subscribe,
     * so it blocks whichever thread the subscriber chose with subscribeOn. The cache key is the
     * full URL built from the endpoint and all parameters, so each combination of resource, id and
     * type is cached on its own.
     */
    @Override
    public Observable<ChapterDetailItem> getChapterDetail(int cacheModel, final long resourceId, final long albumId, final int type) {
        final TreeMap<String, String> params = newParams();
        params.put("resourceId", String.valueOf(resourceId));
        params.put("id", String.valueOf(albumId));
        params.put("type", String.valueOf(type));
        return Observable.create(new ObservableOnSubscribe<ChapterDetailItem>() {
            @Override
            public void subscribe(ObservableEmitter<ChapterDetailItem> emitter) throws Exception {
                String result = executeGet("http://api.storyapp.example/yystory/resource/chapterDetail", params,
                        new CacheInterceptor(cacheModel, new JsonCacheProcessor(HttpUrlUtil.buildUrl("http://api.storyapp.example/yystory/resource/chapterDetail", params))));
                // An empty body, perhaps from a failed request or an empty cache, is reported as
                // an error without a status, the same as an unparsable envelope.
                if (!TextUtils.isEmpty(result)) {
                    DataResult<ChapterDetail> dataResult = new Gson().fromJson(result, new TypeToken<DataResult<ChapterDetail>>() {
                    }.getType());
                    if(dataResult != null) {
                        if(dataResult.getStatus() == 0) {
                            // On status 0 only the inner chapter detail is emitted, not the
                            // envelope.
                            emitter.onNext(dataResult.getData().getChapterDetail());
                        } else {
                            emitError(emitter, new RxThrowableException(dataResult.getStatus()));
                        }
                    } else {
                        emitError(emitter, new RxThrowableException());
                    }
                } else {
                    emitError(emitter, new RxThrowableException());
                }
            }
        });
    }

    /**
     * The parameters are built inside subscribe, so each subscription starts from a fresh map. Any
     * non-null reply is emitted whatever its status, unlike the other methods, so the subscriber
     * must read getStatus() to learn whether logoff succeeded.
     */
    @Override
    public Observable<DataResult> logoff(final int type, final String verifyCode) {
        return Observable.create(new ObservableOnSubscribe<DataResult>() {
            @Override
            public void subscribe(ObservableEmitter<DataResult> emitter) throws Exception {
                TreeMap<String, String> params = newParams();
                params.put("type", String.valueOf(type));
                params.put("verifyCode", String.valueOf(verifyCode));
                postAsync("http://api.storyapp.example/yystory/user/logoff", params, new SimpleCallBack<DataResult>(new TypeToken<DataResult>(){}) {
                    @Override
                    public void onResponse(DataResult result, int id) {
                        if(result != null) {
                            emitter.onNext(result);
                        } else {
                            emitError(emitter, new RxThrowableException());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitError(emitter, new RxThrowableException());
                    }
                });
            }
        });
    }

    /**
     * The entity types string is sent under the "referId" key. A null reply or a non-zero status
     * ends in a plain Throwable with no status, while a transport failure passes the original
     * exception through. The cache key is the URL built from the endpoint and parameters, so
     * different sizes or type strings are cached separately.
     */
    @Override
    public Observable<CollectSet> getCollectSet(int cacheModel, String entityTypes, int size) {
        final TreeMap<String, String> params = newParams();
        params.put("referId", entityTypes);
        params.put("size", String.valueOf(size));
        return Observable.create(new ObservableOnSubscribe<CollectSet>() {
            @Override
            public void subscribe(ObservableEmitter<CollectSet> emitter) throws Exception {
                getAsync("http://api.storyapp.example/yystory/collection/collectionList", params, new SimpleCallBack<DataResult<CollectSet>>(new TypeToken<DataResult<CollectSet>>() {
                }) {
                    @Override
                    public void onResponse(DataResult<CollectSet> result, int id) {
                        if (result == null || result.getStatus() != 0) {
                            emitError(emitter, new Throwable());
                        } else {
                            emitter.onNext(result.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitError(emitter, e);
                    }
                }, new CacheInterceptor(cacheModel, new JsonCacheProcessor(HttpUrlUtil.buildUrl("http://api.storyapp.example/yystory/collection/collectionList", params))));
            }
        });
    }

    /**
     * Emits only the recommendList field of the reply's data, and no cache is attached. A status-0
     * reply therefore always reflects the server's current recommendations for that resource.
     */
    @Override
    public Observable<List<ResourceItem>> getRecommendListByListen(long resourceId, int size) {
        final TreeMap<String, String> params = newParams();
        params.put("id", String.valueOf(resourceId));
        params.put("size", String.valueOf(size));
        return Observable.create(new ObservableOnSubscribe<List<ResourceItem>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<ResourceItem>> emitter) throws Exception {
                getAsync("http://api.storyapp.example/yystory/resource/recommendListByListen", params, new SimpleCallBack<DataResult<RecommItem>>(new TypeToken<DataResult<RecommItem>>(){}) {
                    @Override
                    public void onResponse(DataResult<RecommItem> result, int id) {
                        if(result == null || result.getStatus() != 0) {
                            emitError(emitter, new Throwable());
                        } else {
                            emitter.onNext(result.getData().recommendList);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitError(emitter, e);
                    }
                });
            }
        });
    }

    /**
     * A blocking twin of getChapterDetail. It sends the same parameters and uses a cache processor
     * built from the same URL and parameters, so for the same arguments both methods use the same
     * cache key. It returns the raw envelope, or null on an empty body, and leaves status checking
     * to the caller, as getChapterDetailItem does.
     */
    @Override
    public DataResult<ChapterDetail> getChapterDetailResult(long resourceId, long albumId, int type, int cacheModel) {
        TreeMap<String, String> params = newParams();
        params.put("resourceId", String.valueOf(resourceId));
        params.put("id", String.valueOf(albumId));
        params.put("type", String.valueOf(type));
        String result = OkHttpUtils.get().url("http://api.storyapp.example/yystory/resource/chapterDetail").params(params).build()
                .addInterceptor(new CacheInterceptor(cacheModel, new JsonCacheProcessor(HttpUrlUtil.buildUrl("http://api.storyapp.example/yystory/resource/chapterDetail", params)))).execute();
        if (StringUtil.isEmpty(result)) {
            return null;
        }
        return new Gson().fromJson(result, new TypeToken<DataResult<ChapterDetail>>() {
        }.getType());
    }

    /**
     * Looks up whether one entity is collected. There is no cache, so every subscription asks the
     * server, and errors follow the same pattern as getCollectSet: a plain Throwable on a bad
     * reply and the original exception on a transport failure.
     */
    @Override
    public Observable<CollectStatus> getCollectStatus(int entityType, long entityId) {
        final TreeMap<String, String> params = newParams();
        params.put("entityType", String.valueOf(entityType));
        params.put("entityId", String.valueOf(entityId));
        return Observable.create(new ObservableOnSubscribe<CollectStatus>() {
            @Override
            public void subscribe(final ObservableEmitter<CollectStatus> emitter) throws Exception {
                getAsync("http://api.storyapp.example/yystory/collection/collectionInfo", params, new SimpleCallBack<DataResult<CollectStatus>>(new TypeToken<DataResult<CollectStatus>>(){}) {
                    @Override
                    public void onResponse(DataResult<CollectStatus> result, int id) {
                        if(result == null || result.getStatus() != 0) {
                            emitError(emitter, new Throwable());
                        } else {
                            emitter.onNext(result.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        emitError(emitter, e);
                    }
                });
            }
        });
    }

    /**
     * Uses a fixed cache mode of 256 instead of a caller-supplied one, with a processor keyed by
     * resource id. A status-0 reply emits the resource's price only when both the data and its
     * resource price are present.
     */
    @Override
    public Observable<PriceInfo> getPriceInfo(final long resourceId, int resourceType) {
        final TreeMap<String, String> params = newParams();
        params.put("entityId", String.valueOf(resourceId));
        params.put("entityType", String.valueOf(resourceType));
        return Observable.create(new ObservableOnSubscribe<PriceInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<PriceInfo> emitter) throws Exception {
                getAsync("http://api.storyapp.example/yystory/trade/entityPrice", params, new SimpleCallBack<DataResult<PriceInfoSet>>(new TypeToken<DataResult<PriceInfoSet>>(){}) {
                    @Override
                    public void onResponse(DataResult<PriceInfoSet> result, int id) {
                        if(result != null) {
                            int status = result.getStatus();
                            if(status == 0 && result.getData() != null && result.getData().getResource() != null) {
                                // Everything other than this branch ends in an error, so a
                                // subscriber gets exactly one price or one failure per request.
                                emitter.onNext(result.getData().getResource());
                            } else if(status == 17512) {
                                // reset the price type of the stored entity price
                                EntityPriceTable entityPriceTable = EntityPriceDatabaseHelper.getEntityPrice(resourceId);
                                // Only a price already stored locally is changed: its price type
                                // is set to 0 and saved, so later reads such as getChapterList's
                                // see the updated row. If nothing is stored, nothing is written,
                                // and in both cases the subscriber still gets an error.
                                if(entityPriceTable != null) {
                                    entityPriceTable.setPriceType(0);
                                    EntityPriceDatabaseHelper.saveEntityPrice(entityPriceTable);
                                }
                                emitError(emitter, new Throwable());
                            } else {
                                emitError(emitter, new Throwable());
                            }
                        }else {
                            emitError(emitter, new Throwable());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures keep the original exception, while every reply-based
                        // failure above uses a plain Throwable with no status.
                        emitError(emitter, e);
                    }
                }, new CacheInterceptor(256, new EntityPriceCacheProcessor(resourceId)));
            }
        });
    }
}
