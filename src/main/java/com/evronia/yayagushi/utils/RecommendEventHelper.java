/*
 * Sends recommendation events to the advert server and keeps some of them locally for later. When
 * the upload of a real-time event fails, the event is stored. createEventObservable later sends
 * the stored list as one batch and deletes all stored events if that succeeds. Saves and the batch
 * read-and-upload share the class lock, so a save waits while a batch is being read and sent.
 */
package com.evronia.yayagushi.utils;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.db.entity.RecommEvent;
import com.evronia.yayagushi.db.helper.RecommendEventDatabaseHelper;
import com.evronia.yayagushi.model.RecommendEventInfo;
import com.evronia.yayagushi.server.AdvertServerManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RecommendEventHelper {

    public static Observable<Object> createEventObservable() {
        // No scheduler is set here, so the read and the upload run on whichever thread subscribes.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Uses the same monitor as the static synchronized save methods, so no event can
                // be saved between reading the list and a successful batch's delete-all.
                synchronized (RecommendEventHelper.class) {
                    List<RecommEvent> list = RecommendEventDatabaseHelper.getRecommendEvents();
                    if (!CollectionsUtil.isEmpty(list)) {
                        uploadEvent(new RecommendEventInfo(list));
                    }
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Fire-and-forget: the upload runs on Schedulers.io() and the caller gets no outcome.
     */
    public static void reportEventAsync(final RecommendEventInfo info) {
        // No onComplete is emitted and no error handler is given; exceptions from the upload
        // itself are caught inside uploadEvent.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                uploadEvent(info);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public static void saveEventAsync(final RecommendEventInfo info) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                saveEvent(info);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private static synchronized void saveEvent(RecommendEventInfo info) {
        RecommendEventDatabaseHelper.saveRecommendEvent(
                123, info.id, info.publishType, info.publishValue, info.operationType, System.currentTimeMillis());
    }

    private static void uploadEvent(RecommendEventInfo info) {
        try {
            // The server reports success with a code of 0.
            boolean result = sendToAdvertServer(info);
            if (result) {
                // Only a locally stored batch clears the table on success; a successful real-time
                // event leaves the stored events untouched.
                clearStoredIfLocalUpload(info);
            } else {
                saveIfRealTime(info);
            }
        } catch (Exception e) {
            // An exception keeps only a real-time event locally for a later batch.
            saveIfRealTime(info);
        }
    }

    private static synchronized void saveIfRealTime(RecommendEventInfo info) {
        if (info.isRealTimeUpload()) {
            RecommendEventDatabaseHelper.saveRecommendEvent(
                    123, info.id, info.publishType, info.publishValue, info.operationType, System.currentTimeMillis());
        }
    }

    private static void clearStoredIfLocalUpload(RecommendEventInfo info) {
        if (info.isLocalUpload()) {
            RecommendEventDatabaseHelper.deleteAllRecommendEvents();
        }
    }

    private static boolean sendToAdvertServer(RecommendEventInfo info) {
        int code = AdvertServerManager
                .uploadRecommendEvents(
                        123, info.id, info.publishType, info.publishValue, info.operationType, System.currentTimeMillis(), info.list);
        return code == 0;
    }
}
