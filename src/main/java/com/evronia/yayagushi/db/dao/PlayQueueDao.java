package com.evronia.yayagushi.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.evronia.yayagushi.db.entity.PlayQueueTable;

import java.util.List;

/**
 * DAO for audio_play_queue; rows come back in the order they were saved, which is the queue order.
 */
@Dao
public interface PlayQueueDao {

    @Query("SELECT * FROM audio_play_queue ORDER BY auto_id ASC")
    List<PlayQueueTable> queryAll();

    @Insert
    void insertAll(List<PlayQueueTable> tables);

    @Delete
    void delete(List<PlayQueueTable> tables);
}
