/*
 * Room implementation of PromptToneDao. Rows are written with INSERT OR REPLACE on (entity_type,
 * entity_id), so saving a tone for a pair that already has one overwrites it. Deletes match the
 * same two columns. Each write runs in its own transaction, and query reads at most one row.
 */
package com.evronia.yayagushi.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evronia.yayagushi.db.entity.PromptTone;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PromptToneDao_Impl implements PromptToneDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public PromptToneDao_Impl(RoomDatabase database) {
        this.database = database;
        // There is no nullif here because both key columns come from the object, so an entityType
        // or entityId of 0 is stored as 0.
        this.insertionAdapter = new EntityInsertionAdapter<PromptTone>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `prompt_tone`(`entity_type`,`entity_id`,`prompt_tone`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PromptTone value) {
                stmt.bindLong(1, value.entityType);
                stmt.bindLong(2, value.entityId);
                if (value.promptTone == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.promptTone);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PromptTone>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `prompt_tone` WHERE `entity_type` = ? AND `entity_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PromptTone value) {
                // Binding follows the WHERE clause, type first and then id; the tone text plays no
                // part in the match.
                stmt.bindLong(1, value.entityType);
                stmt.bindLong(2, value.entityId);
            }
        };
    }

    @Override
    public PromptTone query(long entityId, int entityType) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM prompt_tone WHERE entity_id = ? AND entity_type = ?", 2);
        // The method takes id before type, which matches this SELECT's placeholder order rather
        // than the key's column order.
        _statement.bindLong(1, entityId);
        _statement.bindLong(2, entityType);
        final Cursor _cursor = database.query(_statement);
        try {
            PromptTone _result = null;
            // No matching row leaves the result null. Otherwise the fields are filled directly
            // after the no-argument constructor.
            if (_cursor.moveToFirst()) {
                _result = new PromptTone();
                _result.entityType = _cursor.getInt(_cursor.getColumnIndexOrThrow("entity_type"));
                _result.entityId = _cursor.getLong(_cursor.getColumnIndexOrThrow("entity_id"));
                _result.promptTone = _cursor.getString(_cursor.getColumnIndexOrThrow("prompt_tone"));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(PromptTone promptTone) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(promptTone);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<PromptTone> promptTones) {
        database.beginTransaction();
        try {
            // The whole list is written in one transaction, so if any row fails none are kept.
            // Duplicate pairs within the list end with the last one.
            insertionAdapter.insert(promptTones);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(PromptTone promptTone) {
        database.beginTransaction();
        try {
            deletionAdapter.handle(promptTone);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
