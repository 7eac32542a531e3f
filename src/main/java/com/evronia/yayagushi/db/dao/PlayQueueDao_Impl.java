/*
 * Room implementation of PlayQueueDao for the saved play queue. Inserts and deletes each run in
 * one transaction per call, so a list is saved or removed as a whole; a failure partway rolls back
 * every row of that call. queryAll sorts by ascending auto_id, which the DAO treats as queue
 * order.
 */
package com.evronia.yayagushi.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evronia.yayagushi.db.entity.PlayQueueTable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlayQueueDao_Impl implements PlayQueueDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public PlayQueueDao_Impl(RoomDatabase database) {
        this.database = database;
        // nullif stores an auto_id of 0 as NULL, letting the database choose the key for a new
        // entry. OR ABORT turns a clash on an existing auto_id into an exception, which rolls back
        // the whole insertAll.
        this.insertionAdapter = new EntityInsertionAdapter<PlayQueueTable>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `audio_play_queue`(`auto_id`,`playUrl`,`dataType`,`dataJson`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlayQueueTable value) {
                stmt.bindLong(1, value.getAuto_id());
                if (value.getPlayUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPlayUrl());
                }
                stmt.bindLong(3, value.getDataType());
                if (value.getDataJson() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDataJson());
                }
            }
        };
        // Matches on auto_id only, so entries to delete must carry the key read back by queryAll;
        // entries that match no row are skipped without error.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PlayQueueTable>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `audio_play_queue` WHERE `auto_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlayQueueTable value) {
                stmt.bindLong(1, value.getAuto_id());
            }
        };
    }

    @Override
    public List<PlayQueueTable> queryAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM audio_play_queue ORDER BY auto_id ASC", 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // Column indexes are found once before the loop rather than per row;
            // getColumnIndexOrThrow throws if the table lacks a column.
            final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("auto_id");
            final int _cursorIndexOfPlayUrl = _cursor.getColumnIndexOrThrow("playUrl");
            final int _cursorIndexOfDataType = _cursor.getColumnIndexOrThrow("dataType");
            final int _cursorIndexOfDataJson = _cursor.getColumnIndexOrThrow("dataJson");
            // An empty queue gives an empty list, never null.
            final List<PlayQueueTable> _result = new ArrayList<PlayQueueTable>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The constructor takes playUrl, dataType and dataJson, so auto_id is set
                // afterwards from the row.
                final PlayQueueTable _item = new PlayQueueTable(_cursor.getString(_cursorIndexOfPlayUrl),
                        _cursor.getInt(_cursorIndexOfDataType), _cursor.getString(_cursorIndexOfDataJson));
                _item.setAuto_id(_cursor.getLong(_cursorIndexOfAutoId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(List<PlayQueueTable> tables) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(tables);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(List<PlayQueueTable> tables) {
        database.beginTransaction();
        try {
            deletionAdapter.handleMultiple(tables);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
