/*
 * Records recommendation events in a local database and uploads them to the advert server, running
 * all work on the io scheduler. recordEvent only stores an event. recordEventWithFlag uploads one
 * at once and stores it if the upload fails. uploadPendingEvents sends all stored events as one
 * batch. Every path that touches the store holds the RecommEventHelper class lock, which is also
 * the lock the static synchronized sendEvents takes, so saves, uploads and batch deletes never
 * interleave.
 */
package com.evronia.yayagushi.utils;

import com.evronia.yayagushi.db.entity.RecommEvent;
import com.evronia.yayagushi.db.helper.RecommendEventDatabaseHelper;
import com.evronia.yayagushi.server.AdvertServerManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RecommEventHelper {

    public static void recordEvent(final long id, final int publishType, final String publishValue, final int op) {
        // Fire-and-forget: the returned disposable is dropped, and the event is saved with the
        // current time, not sent.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                synchronized (RecommEventHelper.class) {
                    RecommendEventDatabaseHelper.saveRecommendEvent(123, id, publishType, publishValue, op, System.currentTimeMillis());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public static void recordEventWithFlag(final long id, final int publishType, final String publishValue, final int
            op, final int flag) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The flag decides storage: with any flag other than 1, a failed upload keeps this
                // single event for a later batch.
                sendEvents(123, id, publishType, publishValue, op, System.currentTimeMillis(), flag, null);
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * flag 1 means a batch of stored events: code 0 deletes all stored events, a non-zero code
     * keeps them. Any other flag means a single event, which is saved locally on a non-zero code.
     * An exception saves the passed event unless flag is 1.
     */
    private static synchronized void sendEvents(int type, long id, int publishType, String publishValue, int op, long timestamp,
                                   int flag, List<RecommEvent> recommEvents) {
        try {
            int code = AdvertServerManager.uploadRecommendEvents(type, id, publishType, publishValue, op, timestamp, recommEvents);
            if (code == 0) {
                if (flag == 1) {
                    RecommendEventDatabaseHelper.deleteAllRecommendEvents();
                }
            } else {
                if (flag != 1) {
                    RecommendEventDatabaseHelper.saveRecommendEvent(type, id, publishType, publishValue, op, System.currentTimeMillis());
                }
            }
        } catch (Exception e) {
            if (flag != 1) {
                RecommendEventDatabaseHelper.saveRecommendEvent(type, id, publishType, publishValue, op, System.currentTimeMillis());
            }
        }
    }

    public static Observable<Object> uploadPendingEvents() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                synchronized (RecommEventHelper.class) {
                    // Reading the stored list and uploading it under one lock keeps a new save
                    // from landing between the read and the delete-all that follows a successful
                    // upload.
                    List<RecommEvent> items = RecommendEventDatabaseHelper.getRecommendEvents();
                    if (items != null && items.size() > 0) {
                        sendEvents(0, 0L, 0, "", 0, 0L, 1, items);
                    }
                }
                // Completes even when nothing was stored. Because it is built with
                // Observable.create, nothing runs until it is subscribed.
                emitter.onComplete();
            }
        });
    }

}
