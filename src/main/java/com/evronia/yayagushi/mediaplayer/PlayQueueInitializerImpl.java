/*
 * Restores the last saved play queue into the PlayerController on an IO thread. restorePlayQueue
 * reads the queue rows from the database and the last play record from preferences, then rebuilds
 * MusicItems from each row's data type and JSON. The row matching the last record supplies the
 * start index, position and total time, and then the controller is seeked and initialised. Rows of
 * types 1 and 2 are matched by parent id and chapter id, and type 3 rows by play URL. initQueue
 * ignores the boolean result.
 */
package com.evronia.yayagushi.mediaplayer;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.PlayQueueInitializer;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.entity.PlayQueueTable;
import com.evronia.yayagushi.db.helper.PlayQueueDatabaseHelper;
import com.evronia.yayagushi.model.play.PlayRecordInfo;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.utils.PreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ixrovik.dalsanex.netwrapper.gson.TrycatchGson;

/**
 * Des: 上次播放的队列
 */

public class PlayQueueInitializerImpl implements PlayQueueInitializer {
    @Override
    public void initQueue(final PlayerController controller) {
        // The Observable emits nothing and is subscribed without handlers; it only moves the
        // database and JSON work, and the controller calls, onto an IO thread.
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> e) throws Exception {
                restorePlayQueue(controller);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * 恢复播放队列
     * @param controller
     * @return 是否恢复成功
     */
    private boolean restorePlayQueue(PlayerController controller) {
        // When no record matches any row, playback starts at index 0 from time 0.
        PlayRecordInfo recordInfo = loadLastRecord();
        // 读取播放队列
        List<PlayQueueTable> playQueues = PlayQueueDatabaseHelper.getPlayQueue();
        if(CollectionsUtil.isEmpty(playQueues)) {
            return false;
        }

        TrycatchGson gson = new TrycatchGson();
        List<MusicItem<?>> items = new ArrayList<>();
        int lastIndex = 0;
        long lastTime = 0;
        // 未识别的数据类型会沿用上一条记录
        MusicItem<?> item = null;
        // Rows of types [1, 9, 3] give items [A, A, C]. A leading unknown row is skipped because
        // item is still null, so lastIndex is taken from the item position, not the row.
        for(int i = 0; i < playQueues.size(); i++) {
            PlayQueueTable table = playQueues.get(i);
            if(table.getDataType() == 1 || table.getDataType() == 2) {
                // Each type 1 or 2 row gets a new item, even when parsing yields null data.
                int dataType = (table.getDataType() == 1) ? 1 : 2;
                ResourceChapterItem cItem = gson.fromJson(table.getDataJson(), ResourceChapterItem.class);
                item = new MusicItem<Object>(table.getPlayUrl(), dataType, cItem);
                // 判断是否是最后播放作品
                if (recordInfo != null && recordInfo.getDataType() == table.getDataType()) {
                    // The record JSON is parsed again for every row whose type matches.
                    ResourceChapterItem rItem = gson.fromJson(recordInfo.getDataJson(), ResourceChapterItem.class);
                    if (rItem != null && cItem != null && rItem.chapterItem != null && cItem.chapterItem != null
                            && rItem.parentId == cItem.parentId && rItem.chapterItem.id == cItem.chapterItem.id) {
                        // items.size() before the add is the index this item will take.
                        lastIndex = items.size();
                        lastTime = recordInfo.getPlayPos(); // 播放进度赋值
                        item.setTotalTime(recordInfo.getTotalTime()); // 总时长赋值
                    }
                }
            } else if(table.getDataType() == 3){
                item = new MusicItem<Object>(table.getPlayUrl(), 3, gson.fromJson(table.getDataJson(), String.class));
                if (recordInfo != null && recordInfo.getDataType() == table.getDataType()
                        &&recordInfo.getPlayUrl().equalsIgnoreCase(table.getPlayUrl())) {
                    lastIndex = items.size();
                    lastTime = recordInfo.getPlayPos(); // 播放进度赋值
                    item.setTotalTime(recordInfo.getTotalTime()); // 总时长赋值
                }
            }
            if(item != null) {
                items.add(item);
            }
        }
        // The size check returns false instead of indexing out of range.
        if(!items.isEmpty() && lastIndex < items.size()) {
            // 缓存并设置Controller
            controller.seekTo(lastTime, items.get(lastIndex));
            controller.initPlayQueue(items, lastIndex);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Reads the last play record JSON stored under play_last_record and parses it with
     * TrycatchGson.
     */
    private PlayRecordInfo loadLastRecord() {
        String recordJson = PreferencesUtil.getInstance(MainApplication.getAppContext()).getString("play_last_record", "");
        TrycatchGson gson = new TrycatchGson();
        return gson.fromJson(recordJson, PlayRecordInfo.class);
    }
}
