/*
 * Saves the player's last position on an IO thread. Each save turns the item's payload and
 * position into a PlayRecordInfo JSON and stores it under the "play_last_record" preference,
 * replacing the one before. For data types 1 and 2 it also builds a ListenRecord from the item's
 * ResourceChapterItem, upserts it into the listen-record database, then trims and syncs that
 * table. Calls return at once. The Observable is subscribed with no observer, so the caller gets
 * no result.
 */
package com.evronia.yayagushi.mediaplayer;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.PlayRecordSaver;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.model.play.PlayRecordInfo;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.utils.PreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import ixrovik.dalsanex.netwrapper.gson.TrycatchGson;

public class PlayRecordSaverImpl implements PlayRecordSaver {

    @Override
    public void saveRecord(final MusicItem<?> musicItem, final long position) {
        // The work sits inside the subscribe callback so that subscribeOn moves it to
        // Schedulers.io() and off the caller's thread. Nothing is emitted.
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                if (musicItem != null) {
                    int dataType = musicItem.getDataType();
                    String data = new TrycatchGson().toJson(musicItem.getData());
                    // Only data types 2 and 3 keep the play URL as the local path. Every other
                    // type stores null there.
                    String localPath = dataType == 3 || dataType == 2 ? musicItem.getPlayUrl() : null;
                    PlayRecordInfo playRecordInfo = new PlayRecordInfo(dataType, position, musicItem.getTotalTime(), localPath, data);
                    // One preference key holds only the latest record, so each call overwrites the
                    // previous one.
                    PreferencesUtil.getInstance(MainApplication.getContext()).setString("play_last_record", new TrycatchGson().toJson(playRecordInfo));
                    // Type 3 items end here. They are written to the preference but never to the
                    // listen-record table.
                    if (dataType == 2 || dataType == 1) {
                        saveListenRecord(musicItem, position);
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Writes a record only when the payload is a ResourceChapterItem whose chapterItem is
     * non-null. Otherwise it returns without writing anything.
     */
    private void saveListenRecord(MusicItem<?> musicItem, long position) {
        if (musicItem.getData() != null && musicItem.getData() instanceof ResourceChapterItem) {
            ResourceChapterItem resourceChapterItem = (ResourceChapterItem) musicItem.getData();
            ListenRecord record = new ListenRecord();
            record.resourceId = String.valueOf(resourceChapterItem.parentId);
            record.name = resourceChapterItem.parentName;
            record.resourceType = resourceChapterItem.parentResourceType;
            if (resourceChapterItem.chapterItem != null) {
                record.chapterName = resourceChapterItem.chapterItem.name;
                record.chapterId = resourceChapterItem.chapterItem.id;
                record.chapterSection = resourceChapterItem.chapterItem.section;
                record.pageNum = resourceChapterItem.pageNum;
                // The position is divided by 1000 with integer truncation, so 65900 becomes 65.
                record.chapterPosition = position / 1000L;
                record.lastListenTime = System.currentTimeMillis();
                record.cover = resourceChapterItem.parentCover;
                record.sum = resourceChapterItem.chapterItem.section;
                record.chapterPlayTime = resourceChapterItem.chapterItem.playTime;
                record.isInteraction = resourceChapterItem.chapterItem.isInteraction;
                // The upsert runs before the trim and sync, so the new record is already in the
                // table when it is trimmed.
                ListenRecordDatabaseHelper.upsertListenRecord(record, 0);
                ListenRecordDatabaseHelper.trimAndSyncListenRecords();
            }
        }
    }
}
