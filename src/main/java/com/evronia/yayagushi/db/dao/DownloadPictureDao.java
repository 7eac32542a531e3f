/*
 * Declares Room's access to the download_pic table, keyed by id: upsert one item, look items up by
 * id, entity or type, retype or delete a batch of ids, and clear every row of one type.
 */
package com.evronia.yayagushi.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.evronia.yayagushi.db.entity.DownloadPictureItem;

import java.util.List;

@Dao
public interface DownloadPictureDao {

    /**
     * REPLACE means inserting an id that already exists overwrites the old row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DownloadPictureItem downloadPictureItem);

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM download_pic WHERE id = :id ")
    DownloadPictureItem getById(long id);

    @Query("SELECT * FROM download_pic WHERE type = :type")
    List<DownloadPictureItem> getByType(int type);

    @Query("UPDATE download_pic SET type = :type WHERE id IN (:ids) ")
    void updateType(int type, List<Long> ids);

    @Query("DELETE FROM download_pic WHERE id IN (:ids)")
    void deleteByIds(List<Long> ids);

    @Query("SELECT * FROM download_pic WHERE entityId = :entityId")
    List<DownloadPictureItem> getByEntityId(long entityId);

    @Query("DELETE FROM download_pic WHERE type = :type")
    void deleteByType(int type);
}
