package com.evronia.yayagushi.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.evronia.yayagushi.db.entity.JsonCache;

import java.util.List;

/**
 * DAO for json_cache: one cached JSON string per key, stamped with the time slot it was saved in.
 */
@Dao
public interface JsonCacheDao {

    @Query("SELECT * FROM json_cache WHERE `key` = :key LIMIT 1")
    JsonCache query(String key);

    @Query("SELECT * FROM json_cache WHERE `key` LIKE :pattern LIMIT 1")
    JsonCache queryLike(String pattern);

    @Query("SELECT * FROM json_cache")
    List<JsonCache> queryAll();

    @Insert
    void insert(JsonCache jsonCache);

    @Delete
    void delete(JsonCache jsonCache);

    @Query("DELETE FROM json_cache")
    void deleteAll();

    /** Removes the entries saved in a time slot before the given one. */
    @Query("DELETE FROM json_cache WHERE version < :version")
    void deleteExpired(long version);
}
