package com.evronia.yayagushi.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row of entity_filter_record: FilterRecordDao marks every row invalid (is_valid 0) rather
 * than deleting it.
 */
@Entity(tableName = "entity_filter_record")
public class EntityFilterRecordTable {
    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "is_valid")
    public int isValid;
}
