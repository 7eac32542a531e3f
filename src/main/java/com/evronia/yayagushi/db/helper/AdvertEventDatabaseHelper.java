/*
 * Static wrappers around the advert event DAO held by the shared BaseAppData instance. One method
 * records an event built from an advert id, op and type, one returns every stored event, and one
 * deletes them all. Each call first checks isDatabaseReady and does nothing, or returns null,
 * while the database is not ready.
 */
package com.evronia.yayagushi.db.helper;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.dao.AdvertEventDao;
import com.evronia.yayagushi.db.entity.AdvertEvent;
import com.evronia.yayagushi.utils.Utils;

import java.util.List;

public class AdvertEventDatabaseHelper {

    public static void clearAdvertEvents() {
        BaseAppData data = BaseAppData.getInstance(MainApplication.getContext());
        if (!data.isDatabaseReady()) return;

        AdvertEventDao advertEventDao = data.getAdvertEventDao();
        List<AdvertEvent> advertEventList = advertEventDao.getAll();
        // A null or empty result ends the call without any further DAO work.
        if (CollectionsUtil.isEmpty(advertEventList)) return;

        // Rows are deleted one at a time from the list fetched above, with one DAO delete per
        // event.
        for (AdvertEvent advertEvent : advertEventList) {
            advertEventDao.delete(advertEvent);
        }
    }

    public static void saveAdvertEvent(long advertId, int op, int type) {
        BaseAppData data = BaseAppData.getInstance(MainApplication.getContext());
        if (!data.isDatabaseReady()) return;

        AdvertEvent advertEvent = new AdvertEvent(advertId, op, type);
        // The event object is built before the space check, but nothing is inserted when free data
        // space is low.
        if (!Utils.hasEnoughDataSpace()) return;
        data.getAdvertEventDao().insert(advertEvent);

    }

    public static List<AdvertEvent> getAdvertEvents() {
        BaseAppData data = BaseAppData.getInstance(MainApplication.getContext());
        if (!data.isDatabaseReady()) return null;

        return data.getAdvertEventDao().getAll();

    }

}
