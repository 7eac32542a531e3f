/*
 * Room DAO for listen records, looked up by resource id, by sync state or by last listen time.
 * Inserts replace any row they conflict with, while updates and deletes match rows by primary key.
 */
package com.evronia.yayagushi.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.evronia.yayagushi.db.entity.ListenRecord;

import java.util.List;

/**
 * DAO for listen_record; syncState arguments name the state that a query leaves out or sets.
 */
@Dao
public interface ListenRecordDao {

    /**
     * Returns one record, or null when no row has this resource id; if several rows match, only
     * one comes back.
     */
    @Query("SELECT * FROM listen_record WHERE resourceId = :resourceId")
    ListenRecord findByResourceId(long resourceId);

    @Query("SELECT * FROM listen_record WHERE resourceId = :resourceId AND syncState <> :syncState")
    ListenRecord findByResourceIdNotSyncState(long resourceId, int syncState);

    @Query("SELECT * FROM listen_record WHERE syncState = :syncState")
    List<ListenRecord> getBySyncState(int syncState);

    /**
     * Takes the resource id as a string and returns every matching row, whereas findByResourceId
     * returns a single record.
     */
    @Query("SELECT * FROM listen_record WHERE resourceId = :resourceId")
    List<ListenRecord> findListByResourceId(String resourceId);

    @Query("DELETE FROM listen_record")
    void deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ListenRecord listenRecord);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ListenRecord> data);

    @Update
    void updateAll(List<ListenRecord> data);

    @Query("SELECT * FROM listen_record WHERE syncState <> :syncState")
    List<ListenRecord> getBySyncStateNot(int syncState);

    /**
     * An empty list expands to IN() with no values, which matches no row.
     */
    @Query("SELECT * FROM listen_record WHERE resourceId IN(:resourceIds)")
    List<ListenRecord> findByResourceIds(List<String> resourceIds);

    @Query("UPDATE listen_record SET syncState = :sync WHERE chapterId = :chapterId")
    void updateSyncStateByChapterId(long chapterId, int sync);

    @Query("UPDATE listen_record SET syncState = :sync WHERE resourceId = :resourceId")
    void updateSyncStateByResourceId(long resourceId, int sync);

    @Update
    void update(ListenRecord listenRecord);

    @Query("DELETE FROM listen_record WHERE resourceId = :resourceId")
    void deleteByResourceId(String resourceId);

    /**
     * Orders newest first and leaves out rows in the given sync state.
     */
    @Query("SELECT * FROM listen_record WHERE syncState <> :syncState ORDER BY lastListenTime DESC")
    List<ListenRecord> getAllOrderByLastListenTime(int syncState);

    @Delete
    void deleteRecords(List<ListenRecord> data);

    /**
     * The subquery finds the latest listen time among rows not in the given state. When there are
     * none, MAX is NULL, no row equals it, and the result is null.
     */
    @Query("SELECT * FROM listen_record WHERE lastListenTime = (SELECT MAX(lastListenTime) FROM listen_record WHERE syncState <> :syncState)")
    ListenRecord findLatestNotSyncState(int syncState);
}
