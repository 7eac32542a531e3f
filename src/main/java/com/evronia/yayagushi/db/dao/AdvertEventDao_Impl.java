/*
 * Implements AdvertEventDao against the given RoomDatabase: two adapters built once in the
 * constructor hold the insert and delete SQL, and each write method runs its adapter inside its
 * own transaction. getAll maps every advert_event row back into an AdvertEvent, so rows written
 * through insert come back carrying the key SQLite assigned, which delete then needs.
 */
package com.evronia.yayagushi.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evronia.yayagushi.db.entity.AdvertEvent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AdvertEventDao_Impl implements AdvertEventDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public AdvertEventDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<AdvertEvent>(database) {
            @Override
            public String createQuery() {
                // nullif turns an autoId of 0 into NULL so SQLite assigns the key: an event with
                // autoId 0 is stored under the next free key, while one with autoId 5 is stored as
                // 5, and OR ABORT fails the insert if 5 is already taken.
                return "INSERT OR ABORT INTO `advert_event`(`autoId`,`id`,`op`,`type`,`time`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AdvertEvent value) {
                stmt.bindLong(1, value.autoId);
                stmt.bindLong(2, value.id);
                stmt.bindLong(3, value.op);
                stmt.bindLong(4, value.type);
                stmt.bindLong(5, value.time);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AdvertEvent>(database) {
            @Override
            public String createQuery() {
                // Rows are matched by autoId alone; an AdvertEvent never read back through getAll
                // still holds autoId 0, which the insert never stores, so deleting it removes no
                // row.
                return "DELETE FROM `advert_event` WHERE `autoId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AdvertEvent value) {
                stmt.bindLong(1, value.autoId);
            }
        };
    }

    @Override
    public List<AdvertEvent> getAll() {
        final String _sql = "SELECT * FROM advert_event";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfOp = _cursor.getColumnIndexOrThrow("op");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            // Presized to the row count; an empty table gives an empty list, never null.
            final List<AdvertEvent> _result = new ArrayList<AdvertEvent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AdvertEvent _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final int _tmpOp;
                _tmpOp = _cursor.getInt(_cursorIndexOfOp);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                // The constructor takes only id, op and type; autoId and time are filled in
                // straight afterwards from their own columns.
                _item = new AdvertEvent(_tmpId,_tmpOp,_tmpType);
                _item.autoId = _cursor.getLong(_cursorIndexOfAutoId);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query happen even when a column lookup
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(AdvertEvent advertEvent) {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(advertEvent);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(AdvertEvent advertEvent) {
        database.beginTransaction();
        try {
            deletionAdapter.handle(advertEvent);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
