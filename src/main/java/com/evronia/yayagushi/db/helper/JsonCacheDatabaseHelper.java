/*
 * Key-based cache of JSON entries in the database, with lookup by exact key or by key prefix,
 * replacement on save, full listing, clearing, and removal of entries older than a version. Every
 * method returns early while the database is not ready, with null for the reads.
 */
package com.evronia.yayagushi.db.helper;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.dao.JsonCacheDao;
import com.evronia.yayagushi.db.entity.JsonCache;
import com.evronia.yayagushi.utils.Utils;

import java.util.List;

public class JsonCacheDatabaseHelper {

    public static JsonCache getJsonCache(String key) {
        BaseAppData appData = BaseAppData.getInstance(MainApplication.getContext());
        if (!appData.isDatabaseReady()) return null;

        JsonCache jsonCache = appData.getJsonCacheDao().query(key);
        return jsonCache;
    }

    public static void saveJsonCache(JsonCache entry) {
        BaseAppData appData = BaseAppData.getInstance(MainApplication.getContext());
        if (!appData.isDatabaseReady()) return;

        JsonCacheDao jsonCacheDao = BaseAppData.getInstance(MainApplication.getContext()).getJsonCacheDao();
        // Saving replaces by key: any existing entry for entry.key is deleted before the new one
        // is inserted.
        JsonCache oldEntry = jsonCacheDao.query(entry.key);
        if (oldEntry != null) {
            jsonCacheDao.delete(oldEntry);
        }
        // The old entry is already gone at this point, so when free space is low the key is left
        // with no entry at all.
        if (!Utils.hasEnoughDataSpace()) return;
        jsonCacheDao.insert(entry);

    }

    public static JsonCache getJsonCacheByPrefix(String prefix) {
        BaseAppData appData = BaseAppData.getInstance(MainApplication.getContext());
        if (!appData.isDatabaseReady()) return null;

        // Appending % turns the prefix into a LIKE pattern, so "feed" becomes "feed%" and matches
        // both "feed" and "feed:1". Only one JsonCache comes back even when several keys match.
        JsonCache jsonCache = appData.getJsonCacheDao().queryLike(prefix + "%");
        return jsonCache;
    }

    public static void clearJsonCaches() {
        BaseAppData appData = BaseAppData.getInstance(MainApplication.getContext());
        if (!appData.isDatabaseReady()) return;

        appData.getJsonCacheDao().deleteAll();
    }

    public static List<JsonCache> getAllJsonCaches() {
        BaseAppData appData = BaseAppData.getInstance(MainApplication.getContext());
        if (!appData.isDatabaseReady()) return null;

        return appData.getJsonCacheDao().queryAll();
    }

    public static void deleteJsonCachesBefore(long version) {
        BaseAppData appData = BaseAppData.getInstance(MainApplication.getContext());
        if (!appData.isDatabaseReady()) return;

        // deleteExpired receives the version bound, and the DAO query decides which rows count as
        // expired.
        appData.getJsonCacheDao().deleteExpired(version);
    }
}
