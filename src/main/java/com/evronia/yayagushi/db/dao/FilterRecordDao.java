/*
 * Marks every filter record invalid by setting is_valid to 0, deleting no rows.
 */
package com.evronia.yayagushi.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface FilterRecordDao {

    @Query("UPDATE entity_filter_record SET is_valid = 0")
    void clearRecords();

}
