/*
 * Static helpers that write, read and clear RecommEvent rows through the BaseAppData instance
 * obtained with the application context. Each method first checks that the database is open. When
 * it is closed, saving and clearing do nothing and reading returns null.
 */
package com.evronia.yayagushi.db.helper;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.dao.RecommEventDao;
import com.evronia.yayagushi.db.entity.RecommEvent;
import com.evronia.yayagushi.utils.Utils;

import java.util.List;

public class RecommEventDatabaseHeler {

    public static void saveEvent(int eventType, long eventTimestamp, int resourceType, String resourceId,
                                 int duration, long timestamp) {

        BaseAppData database = BaseAppData.getInstance(MainApplication.getAppContext());
        if (database.isOpen()) {
            // The open check comes first, then the Utils.shouldRecordEvent() gate. When the gate
            // returns false, the event is dropped without any signal to the caller.
            if (!Utils.shouldRecordEvent()) {
                return;
            }
            RecommEventDao recommEventDao = database.recommEventDao();
            RecommEvent event = new RecommEvent(eventType, eventTimestamp, resourceType, resourceId, duration, timestamp);
            recommEventDao.insert(event);
        }
    }

    public static List<RecommEvent> getAllEvents() {
        final BaseAppData database = BaseAppData.getInstance(MainApplication.getAppContext());
        if(database.isOpen()){
            RecommEventDao recommEventDao = database.recommEventDao();
            final List<RecommEvent> result = recommEventDao.getAll();
            return result;
        }
        // A closed database gives null rather than an empty list, so callers must null-check
        // before iterating.
        return null;
    }

    public static void deleteAllEvents() {
        final  BaseAppData database = BaseAppData.getInstance(MainApplication.getAppContext());
        if(database.isOpen()){
            RecommEventDao recommEventDao = database.recommEventDao();
            // Clearing loads every row and then issues one delete per row. A null or empty list
            // leaves the loop skipped.
            List<RecommEvent> result = recommEventDao.getAll();
            if(!CollectionsUtil.isEmpty(result)) {
                for (RecommEvent event : result) {
                    recommEventDao.delete(event);
                }
            }
        }
    }
}
