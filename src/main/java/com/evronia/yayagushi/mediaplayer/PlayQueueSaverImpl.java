/*
 * Persists the player's queue to the database off the calling thread. saveQueue snapshots the
 * list, then on an IO thread turns each MusicItem into a PlayQueueTable row of play URL, data type
 * and JSON data. All rows are saved in one call, and PlayQueueInitializerImpl reads them back.
 */
package com.evronia.yayagushi.mediaplayer;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.PlayQueueSaver;

import com.evronia.yayagushi.db.entity.PlayQueueTable;
import com.evronia.yayagushi.db.helper.PlayQueueDatabaseHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ixrovik.dalsanex.netwrapper.gson.TrycatchGson;

/**
 * Des: 保存播放队列
 */

public class PlayQueueSaverImpl implements PlayQueueSaver {
    @Override
    public void saveQueue(List<MusicItem<?>> queue) {
        // Null or empty queues are not saved, so the previously stored queue stays in place.
        if(queue == null || queue.isEmpty()) {
            return;
        }
        // Copying first lets the caller change its own list while the background save iterates
        // over the copy.
        final ArrayList<MusicItem<?>> queues = new ArrayList<>(queue.size());
        queues.addAll(queue);

        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> e) throws Exception {
                TrycatchGson gson = new TrycatchGson();
                List<PlayQueueTable> playQueues = new ArrayList<>();
                for (MusicItem<?> item : queues) {
                    playQueues.add(new PlayQueueTable(item.getPlayUrl(),
                            item.getDataType(),
                            gson.toJson(item.getData())));
                }
                // Rows are built in queue order and saved together.
                PlayQueueDatabaseHelper.savePlayQueue(playQueues);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }
}
