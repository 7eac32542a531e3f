/*
 * Sends advertisement events to the server and keeps failed single reports in a local database for
 * later. reportAdvertEvent sends one event on the io scheduler. saveAdvertEvent stores an event
 * without sending it. uploadCachedEvents sends the whole stored list in one call and clears it on
 * success. Both paths go through sendAdvertEvents, whose useCache argument decides between
 * clearing the store and adding to it.
 */
package com.evronia.yayagushi.utils;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.db.entity.AdvertEvent;
import com.evronia.yayagushi.db.helper.AdvertEventDatabaseHelper;
import com.evronia.yayagushi.model.logo.LogoInfo;
import com.evronia.yayagushi.server.AdvertServerManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AdvertEventHelper {

    /**
     * Nothing runs until subscribed, and with no scheduler set it runs on the subscribing thread.
     * It emits no items and only completes. The zero id, type and event with useCache 1 keep a
     * failed batch upload from storing a placeholder event.
     */
    public static Observable<Object> uploadCachedEvents() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                List<AdvertEvent> eventList = AdvertEventDatabaseHelper.getAdvertEvents();
                if(!CollectionsUtil.isEmpty(eventList)) {
                    sendAdvertEvents(0, 0,
                            0, 0, 1, eventList);
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Stores without sending. advertInfo must be non-null, since nothing checks it here.
     */
    public static void saveAdvertEvent(final LogoInfo.AdvertInfo advertInfo, final int event) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                AdvertEventDatabaseHelper.saveAdvertEvent(advertInfo.id, event, advertInfo.type);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public static void reportAdvertEvent(final LogoInfo.AdvertInfo advertInfo, final int event, final int useCache) {
        if(advertInfo == null) return;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The time is in whole seconds, e.g. 5,500 ms becomes 5. The event list is null
                // for single reports.
                sendAdvertEvents(advertInfo.id, advertInfo.type,
                        event, System.currentTimeMillis() / 1000, useCache, null);

            }
        }).subscribeOn(Schedulers.io()).subscribe();

    }

    /**
     * With useCache 1, success clears the cache and a failed result leaves it in place. Otherwise
     * a nonzero result stores this single event for later upload. Any exception also stores it,
     * except with useCache 1.
     */
    private static void sendAdvertEvents(long advertId, int advertType, int event, long time, int useCache, List<AdvertEvent> eventList) {

        try {
            // A result of 0 counts as success.
            int ret = AdvertServerManager.uploadAdvertEvents(advertId, event, advertType, time, eventList);
            if (ret == 0) {
                if (useCache == 1) {
                    AdvertEventDatabaseHelper.clearAdvertEvents();
                }
            } else if (useCache != 1) {
                AdvertEventDatabaseHelper.saveAdvertEvent(advertId, event, advertType);
            }
        } catch (Exception e) {
            if (useCache != 1) {
                AdvertEventDatabaseHelper.saveAdvertEvent(advertId, event, advertType);
            }
        }
    }
}
