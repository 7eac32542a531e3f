/*
 * Declares Room's access to the advert_event table: read every row, add one event, or remove one
 * event matched by its primary key.
 */
package com.evronia.yayagushi.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.evronia.yayagushi.db.entity.AdvertEvent;

import java.util.List;

@Dao
public interface AdvertEventDao {

    @Query("SELECT * FROM advert_event")
    List<AdvertEvent> getAll();

    @Insert
    void insert(AdvertEvent advertEvent);

    @Delete
    void delete(AdvertEvent advertEvent);
}
