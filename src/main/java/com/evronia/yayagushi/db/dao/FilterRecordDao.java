package com.evronia.yayagushi.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface FilterRecordDao {

    /**
     * Removes every row of filter_record.
     */
    @Query("DELETE FROM filter_record")
    void clearRecords();

}
