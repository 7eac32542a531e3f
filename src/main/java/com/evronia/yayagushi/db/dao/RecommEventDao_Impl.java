/*
 * Room implementation of RecommEventDao. insert writes one event in its own transaction, getAll
 * reads every row into a list, and delete removes a row by its autoId. The autoId key is assigned
 * by the database on insert and read back only by getAll. delete therefore finds a row only for
 * objects that carry a key returned by getAll.
 */
package com.evronia.yayagushi.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evronia.yayagushi.db.entity.RecommEvent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecommEventDao_Impl implements RecommEventDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public RecommEventDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RecommEvent>(database) {
            @Override
            public String createQuery() {
                // Seven placeholders in column order, and bind must keep the same order. nullif
                // turns an autoId of 0 into NULL so a new event gets its key from the database,
                // while OR ABORT makes a duplicate key throw.
                return "INSERT OR ABORT INTO `recomm_event`(`autoId`,`type`,`id`,`publishType`,`publishValue`,`op`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecommEvent value) {
                stmt.bindLong(1, value.autoId);
                stmt.bindLong(2, value.type);
                stmt.bindLong(3, value.id);
                stmt.bindLong(4, value.publishType);
                // publishValue is the only nullable field bound; the other fields are primitives
                // written as integers.
                if (value.publishValue == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.publishValue);
                }
                stmt.bindLong(6, value.op);
                stmt.bindLong(7, value.time);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<RecommEvent>(database) {
            @Override
            public String createQuery() {
                // Matches on autoId alone, so deleting an event whose autoId matches no row
                // changes nothing.
                return "DELETE FROM `recomm_event` WHERE `autoId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecommEvent value) {
                stmt.bindLong(1, value.autoId);
            }
        };
    }

    @Override
    public List<RecommEvent> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recomm_event", 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // Column indexes are resolved once before the loop; a missing column throws here,
            // before any row is read.
            final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPublishType = _cursor.getColumnIndexOrThrow("publishType");
            final int _cursorIndexOfPublishValue = _cursor.getColumnIndexOrThrow("publishValue");
            final int _cursorIndexOfOp = _cursor.getColumnIndexOrThrow("op");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            // An empty table gives an empty list, not null.
            final List<RecommEvent> _result = new ArrayList<RecommEvent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The constructor takes type, id, publishType, publishValue, op and time; autoId
                // is not a constructor argument, so it is set afterwards.
                final RecommEvent _item = new RecommEvent(_cursor.getInt(_cursorIndexOfType), _cursor.getLong(_cursorIndexOfId),
                        _cursor.getInt(_cursorIndexOfPublishType), _cursor.getString(_cursorIndexOfPublishValue),
                        _cursor.getInt(_cursorIndexOfOp), _cursor.getLong(_cursorIndexOfTime));
                _item.autoId = _cursor.getLong(_cursorIndexOfAutoId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(RecommEvent recommEvent) {
        // If the insert throws, endTransaction runs without the success mark and rolls back, so no
        // partial row is left.
        database.beginTransaction();
        try {
            insertionAdapter.insert(recommEvent);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(RecommEvent recommEvent) {
        database.beginTransaction();
        try {
            deletionAdapter.handle(recommEvent);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
