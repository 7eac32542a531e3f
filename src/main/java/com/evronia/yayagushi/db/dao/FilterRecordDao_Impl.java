/*
 * Clears filter records by setting is_valid to 0 on every row of entity_filter_record rather than
 * deleting them, reusing one compiled statement across calls.
 */
package com.evronia.yayagushi.db.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class FilterRecordDao_Impl implements FilterRecordDao {
    private final RoomDatabase database;
    private final SharedSQLiteStatement clearRecordsStatement;

    public FilterRecordDao_Impl(RoomDatabase database) {
        this.database = database;
        this.clearRecordsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE entity_filter_record SET is_valid = 0";
            }
        };
    }

    @Override
    public void clearRecords() {
        // The statement is acquired before the transaction and released in finally so the next
        // call can reuse it. If the update throws, the success mark is never set and
        // endTransaction rolls the change back.
        final SupportSQLiteStatement _stmt = clearRecordsStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearRecordsStatement.release(_stmt);
        }
    }
}
