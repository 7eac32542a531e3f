/*
 * Declares the entity_detail queries that EntityDetailDao_Impl implements, with matching SQL for
 * each annotation.
 */
package com.evronia.yayagushi.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.evronia.yayagushi.db.entity.EntityDetailTable;

@Dao
public interface EntityDetailDao {

    @Query("SELECT * FROM entity_detail WHERE id = :id")
    EntityDetailTable findById(long id);

    /** Sets the version of every row. */
    @Query("UPDATE entity_detail SET version = :version")
    void updateVersion(long version);

    @Query("UPDATE entity_detail SET selected_language = :selectedLanguage WHERE id = :id")
    void updateSelectedLanguage(long id, int selectedLanguage);

    @Query("UPDATE entity_detail SET data = :data WHERE id = :id")
    void updateData(long id, String data);

    /**
     * A row with an existing id is replaced as a whole, not rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(EntityDetailTable bean);

    /**
     * Matches the stored row by id and changes nothing if no such row exists.
     */
    @Update
    void update(EntityDetailTable bean);

    /**
     * EntityDetailDao_Impl returns 0 when no row has this id.
     */
    @Query("SELECT selected_language FROM entity_detail WHERE id = :id")
    int getSelectedLanguage(long id);
}
