/*
 * Stores the play queue as a full replacement: savePlayQueue reads the current rows, deletes them,
 * and inserts the new list.
 */
package com.evronia.yayagushi.db.helper;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.entity.PlayQueueTable;
import com.evronia.yayagushi.utils.Utils;

import java.util.List;

public class PlayQueueDatabaseHelper {

    public static List<PlayQueueTable> getPlayQueue() {
        return BaseAppData.getInstance(MainApplication.getContext()).getPlayQueueDao().queryAll();
    }

    public static void savePlayQueue(List<PlayQueueTable> tables) {
        List<PlayQueueTable> oldTables = getPlayQueue();
        // Old rows are deleted only when the new list is non-empty, so an empty or null list
        // leaves the stored queue in place before insertAll is called.
        if (!CollectionsUtil.isEmpty(tables))
            BaseAppData.getInstance(MainApplication.getContext()).getPlayQueueDao().delete(oldTables);
        // When space is low the method returns after the delete, leaving no queue stored.
        if (!Utils.hasEnoughDataSpace()) return;
        BaseAppData.getInstance(MainApplication.getContext()).getPlayQueueDao().insertAll(tables);
    }

}
