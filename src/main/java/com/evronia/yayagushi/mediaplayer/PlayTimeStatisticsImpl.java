/*
 * Reports playback statistics and playback errors for player items. recordPlayTime counts type 3
 * plays as an offline event at once. For ResourceChapterItem data it runs reportPlay on an IO
 * thread, and reportPlay chooses one of two paths. The offline path (custom events plus play time
 * added to the listen record) runs when there is no network or the type is neither 1 nor 2.
 * Otherwise the online path runs (a play event to the log server plus custom events), and total
 * count and time are recorded either way. recordPlayError builds a log map for type 2 items from
 * the item alone; for type 1 items it first combines a DNS lookup of the URL host with a
 * response-info request.
 */
package com.evronia.yayagushi.mediaplayer;

import android.util.Log;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.PlayTimeStatistics;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.LogUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.contanst.EventParam;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.model.ResponseBean;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.statistics.StatisticsManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.TreeMap;

public class PlayTimeStatisticsImpl implements PlayTimeStatistics {


    @Override
    public void recordPlayTime(final MusicItem<?> item, final long playTime, final long duration) {
        // Null items are ignored. Type 3 items only add an offline play count, with resource type
        // 0 and an empty id, and skip every other report.
        if (item == null) {
            return;
        }
        if (item.getDataType() == 3) {
            StatisticsManager.getInstance().recordCustomEvent(new EventParam("event_offline_play_count", 0, ""));
            return;
        }

        // Payloads that are not ResourceChapterItem are dropped without any report.
        if (item.getData() != null && item.getData() instanceof ResourceChapterItem) {
            final ResourceChapterItem resourceItem = (ResourceChapterItem) item.getData();
            // reportPlay can reach the network and the database, so it is moved to an IO thread.
            // The Single never emits, so nothing waits on it.
            Single.create(new SingleOnSubscribe<Object>() {
                @Override
                public void subscribe(SingleEmitter<Object> emitter) throws Exception {
                    reportPlay(item.getDataType(), playTime, duration, resourceItem);
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

    @Override
    public void recordPlayError(MusicItem<?> musicItem, ExoPlaybackException e) {
        if (musicItem == null || musicItem.getData() == null || !(musicItem.getData() instanceof ResourceChapterItem)) {
            return;
        }
        final ResourceChapterItem resourceItem = (ResourceChapterItem) musicItem.getData();
        // A missing play URL becomes an empty string, so the log map never holds null for the
        // path.
        String path = musicItem.getPlayUrl() == null ? "" : musicItem.getPlayUrl();

        // Type 2 goes to the log built from file data, and type 1 goes to the log that resolves
        // the URL. Other types send nothing.
        if (musicItem.getDataType() == 2) {
            uploadLocalPlayError(resourceItem, path, e);
        } else if (musicItem.getDataType() == 1) {
            uploadOnlinePlayError(resourceItem, path, e);
        }
    }

    private void reportPlay(int dataType, long playTime, long duration, ResourceChapterItem resourceItem) {
        // Parent resource type 1 stays 1 and every other value collapses to 2 for the event
        // category. For example, type 0 is reported as 2.
        int resourceType = resourceItem.parentResourceType == 1 ? 1 : 2;

        // With no network, even types 1 and 2 take the offline path, so the play time is added to
        // the local listen record instead of being sent as a server play event.
        if (!NetUtil.isNetworkAvailable(MainApplication.getContext()) || (1 != dataType && 2 != dataType)) {
            reportOfflinePlay(resourceType, playTime, resourceItem);
        } else {
            reportOnlinePlay(resourceType, playTime, duration, resourceItem);
        }
        // The totals are recorded after either path, so each play is counted once in the totals
        // and once in the online or offline split.
        StatisticsManager.getInstance().recordCustomEvent(new EventParam("event_total_play_count", resourceType, String.valueOf(resourceItem.parentId)));
        StatisticsManager.getInstance().recordCustomEvent(new EventParam("event_total_play_time", 3, String.valueOf(playTime)));
    }

    private void reportOfflinePlay(int resourceType, long playTime, ResourceChapterItem resourceItem) {
        // Count events carry the collapsed resource type and the parent id. Time events always use
        // category 3 with the play time as their value.
        StatisticsManager.getInstance().recordCustomEvent(new EventParam("event_offline_play_count", resourceType, String.valueOf(resourceItem.parentId)));
        StatisticsManager.getInstance().recordCustomEvent(new EventParam("event_offline_play_time", 3, String.valueOf(playTime)));
        updateListenRecordTime(playTime, resourceItem);
    }

    private void updateListenRecordTime(long playTime, ResourceChapterItem resourceItem) {
        // Only the first record returned for the parent id gets the extra time, and then the whole
        // list is saved back.
        List<ListenRecord> listenRecordList = ListenRecordDatabaseHelper.getListenRecordsByResourceId(String.valueOf(resourceItem.parentId));
        if (!CollectionsUtil.isEmpty(listenRecordList)) {
            ListenRecord listenRecord = listenRecordList.get(0);
            if (listenRecord != null) {
                // The time adds up across calls: 120 stored plus 30 played gives 150. syncState is
                // set to 0 on every update.
                listenRecord.playTimeLength += playTime;
                listenRecord.syncState = 0;
                ListenRecordDatabaseHelper.saveListenRecords(listenRecordList);
            }
        }
    }

    /**
     * Builds the error log from the item alone, with no network request, and sends it on an IO
     * thread.
     */
    private void uploadLocalPlayError(ResourceChapterItem resourceItem, String path, ExoPlaybackException e) {
        final TreeMap<String, String> map = new TreeMap<>();
        map.put("playType", "1");  //播放类型,1-本地或离线缓存,2-在线
        map.put("logType", "0");   //日志类型:0-播放错误
        // entityType is fixed at "1" here, while the online log uses parentResourceType.
        map.put("entityType", "1");
        map.put("entityId", String.valueOf(resourceItem.parentId));
        map.put("filePath", path);  //文件路径
        map.put("url", "");
        if (resourceItem.chapterItem != null) {
            map.put("sonId", String.valueOf(resourceItem.chapterItem.id));
            map.put("fileSize", String.valueOf(resourceItem.chapterItem.audioSize));
            map.put("fileSeconds", String.valueOf(resourceItem.chapterItem.playTime));
        }
        // The error code names the cause's class if there is one, else the ExoPlaybackException
        // class. The message comes only from the cause and is empty without one.
        Class errorClass = e.getCause() == null ? e.getClass() : e.getCause().getClass();
        map.put("errorCode", errorClass.getName());  //具体的错误码
        String errorMsg = (e.getCause() == null || e.getCause().getMessage() == null ? "" : e.getCause().getMessage());
        map.put("errorMsg", errorMsg);   //错误信息

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // The lambda's parameter e hides the exception, and only the map built earlier is
                // used.
                ServerFactory.getLogServer().sendLog(map);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private void reportOnlinePlay(int resourceType, long playTime, long duration, ResourceChapterItem resourceItem) {
        // The server play event needs a chapter id, so it is skipped when chapterItem is null. The
        // online count and time events are still recorded.
        if (resourceItem.chapterItem != null) {
            ServerFactory.getLogServer().recordPlayEvent(resourceItem.parentId, resourceItem.chapterItem.id, 1, playTime, duration);
        }
        StatisticsManager.getInstance().recordCustomEvent(new EventParam("event_online_play_count", resourceType, String.valueOf(resourceItem.parentId)));
        StatisticsManager.getInstance().recordCustomEvent(new EventParam("event_online_play_time", 3, String.valueOf(playTime)));
    }

    private void uploadOnlinePlayError(final ResourceChapterItem resourceItem, final String url, final ExoPlaybackException e) {
        // Resolves the host of the play URL to an IP address. A malformed URL or a failed lookup
        // makes this Single fail, which fails the zip and ends in onError, so no log is sent.
        Single<String> hostIpSingle = Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    InetAddress address = InetAddress.getByName(new URL(url).getHost());
                    emitter.onSuccess(address.getHostAddress());
                }
            }
        });
        Single<ResponseBean> responseInfoSingle = ServerFactory.getLogServer().fetchResponseInfo(url);
        // zip waits for both the IP and the response info, then writes the IP into the response
        // bean so the map step has both.
        Single.zip(hostIpSingle, responseInfoSingle, new BiFunction<String, ResponseBean, ResponseBean>() {
            @Override
            public ResponseBean apply(String domainIp, ResponseBean responseBean) throws Exception {
                responseBean.domainip = domainIp;
                return responseBean;
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Function<ResponseBean, TreeMap<String, String>>() {
            @Override
            public TreeMap<String, String> apply(ResponseBean bean) throws Exception {
                // If the bean is null the map stays empty, and onSuccess still sends that empty
                // map.
                TreeMap<String, String> map = new TreeMap<>();
                if (bean != null) {
                    map.put("playType", "2");  //播放类型,1-本地或离线缓存,2-在线
                    map.put("logType", "0");   //日志类型:0-播放错误
                    map.put("entityType", String.valueOf(resourceItem.parentResourceType));
                    map.put("entityId", String.valueOf(resourceItem.parentId));
                    map.put("filePath", ""); //文件路径
                    map.put("url", url);        //完整的URL
                    // Unlike the message, which comes only from the cause, the error code falls
                    // back to the ExoPlaybackException itself when there is no cause.
                    Throwable throwable = e.getCause() == null ? e : e.getCause();
                    map.put("errorCode", throwable.getClass().getName());  //具体的错误码
                    String errorMsg = (e.getCause() == null || e.getCause().getMessage() == null ? "" : e.getCause().getMessage());
                    map.put("errorMsg", errorMsg);   //错误信息
                    // Null IP, header and body become empty strings, so these keys are always
                    // present.
                    map.put("domainip", bean.domainip == null ? "" : bean.domainip); //域名ip
                    map.put("httpStatus", String.valueOf(bean.httpStatus));
                    map.put("httpHead", bean.httpHead == null ? "" : bean.httpHead);                //http响应头
                    map.put("httpBody", bean.httpBody == null ? "" : bean.httpBody);                //http响应体
                    // Chapter fields are added only when chapterItem exists, the same as in the
                    // local log.
                    if (resourceItem.chapterItem != null) {
                        map.put("sonId", String.valueOf(resourceItem.chapterItem.id));
                        map.put("fileSize", String.valueOf(resourceItem.chapterItem.audioSize));
                        map.put("fileSeconds", String.valueOf(resourceItem.chapterItem.playTime));
                    }
                }
                return map;
            }
        }).subscribe(new SingleObserver<TreeMap<String, String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(TreeMap<String, String> map) {
                ServerFactory.getLogServer().sendLog(map);
            }

            @Override
            public void onError(Throwable e) {
                // A failure in the lookup, the response request or the map step is only logged
                // here. There is no retry and no log upload.
                LogUtil.log(Log.ERROR, "uploadEvent", "PlayTimeStatisticsImpl uploadEvent==="
                        + Log.getStackTraceString(e));
            }
        });
    }
}
