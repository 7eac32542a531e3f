/*
 * Stores any response body as raw JSON under a string key together with a version from the refresh
 * interval. getCache hands the body back unchanged when its version matches the current slot, or
 * whenever the caller says the network copy is expired.
 */
package com.evronia.yayagushi.server.cache;

import com.evronia.yayagushi.db.entity.JsonCache;
import com.evronia.yayagushi.db.helper.JsonCacheDatabaseHelper;
import com.evronia.yayagushi.utils.Utils;

import ixrovik.dalsanex.netwrapper.CacheProcessor;

public class JsonCacheProcessor implements CacheProcessor {

    private String cacheKey;
    /**
     * Hours per version slot; 24 unless the two-argument constructor sets it.
     */
    private float refreshHours = 24;

    public JsonCacheProcessor(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public JsonCacheProcessor(String cacheKey, float refreshHours) {
        this.cacheKey = cacheKey;
        this.refreshHours = refreshHours;
    }

    @Override
    public String getCache(boolean isExpired) {
        JsonCache jsonCache = JsonCacheDatabaseHelper.getJsonCache(cacheKey);
        if (jsonCache == null) {
            // cache data does not exist
            return null;
        }

        // 判断版本信息，即刷新时间
        long version = Utils.getTimeSlotIndex(refreshHours);
        // A version mismatch only returns null; the stale row stays until setCache replaces it.
        if (!(isExpired || jsonCache.version == version)) {
            return null;
        }
        return jsonCache.data;
    }

    @Override
    public void setCache(String object) {
        long version = Utils.getTimeSlotIndex(refreshHours);
        // The body is stored unparsed, so error responses are cached as well.
        JsonCacheDatabaseHelper.saveJsonCache(new JsonCache(cacheKey, object, version));
    }
}
