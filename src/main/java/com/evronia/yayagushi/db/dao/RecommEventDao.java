package com.evronia.yayagushi.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.evronia.yayagushi.db.entity.RecommEvent;

import java.util.List;

/**
 * DAO for recomm_event; rows are read all at once, inserted and removed singly.
 */
@Dao
public interface RecommEventDao {

    @Query("SELECT * FROM recomm_event")
    List<RecommEvent> getAll();

    @Insert
    void insert(RecommEvent recommEvent);

    @Delete
    void delete(RecommEvent recommEvent);
}
