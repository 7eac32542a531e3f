/*
 * Room implementation of JsonCacheDao over the shared RoomDatabase. Each write runs in its own
 * transaction. Each read acquires a pooled RoomSQLiteQuery, walks the cursor, and closes and
 * releases both in finally. The two single-key lookups share queryOne, which returns the first
 * matching row or null, and every row is turned into a JsonCache by one converter. The two bulk
 * deletes each reuse one compiled statement, acquired per call and handed back when the call ends.
 */
package com.evronia.yayagushi.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evronia.yayagushi.db.entity.JsonCache;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class JsonCacheDao_Impl implements JsonCacheDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteExpiredStatement;

    public JsonCacheDao_Impl(RoomDatabase database) {
        this.database = database;
        // Binds id, key, data and version in the column order of the INSERT. nullif stores an id
        // of 0 as NULL so a new entry gets a key from the database, and OR ABORT makes a key clash
        // throw instead of overwriting.
        this.insertionAdapter = new EntityInsertionAdapter<JsonCache>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `json_cache`(`id`,`key`,`data`,`version`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, JsonCache value) {
                stmt.bindLong(1, value.id);
                if (value.key == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.key);
                }
                if (value.data == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.data);
                }
                stmt.bindLong(4, value.version);
            }
        };
        // Matches on id alone, so the JsonCache passed in must carry the id read back from the
        // table; an object whose id matches no row removes nothing.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<JsonCache>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `json_cache` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, JsonCache value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM json_cache";
            }
        };
        // The comparison is strictly less than. For example, deleteExpired(5) removes rows saved
        // with version 3 or 4 and keeps those with version 5 or 6.
        this.deleteExpiredStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM json_cache WHERE version < ?";
            }
        };
    }

    @Override
    public JsonCache query(String key) {
        return queryOne("SELECT * FROM json_cache WHERE `key` = ? LIMIT 1", key);
    }

    @Override
    public JsonCache queryLike(String pattern) {
        // The caller must supply LIKE wildcards (% and _) in the pattern. When several keys match,
        // LIMIT 1 returns one of them, and the query does not fix which.
        return queryOne("SELECT * FROM json_cache WHERE `key` LIKE ? LIMIT 1", pattern);
    }

    private JsonCache queryOne(String sql, String arg) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        // A null argument binds NULL. In SQL, both = NULL and LIKE NULL match no row, so a null
        // key or pattern always yields null.
        if (arg == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, arg);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            // moveToFirst is false on an empty result, so nothing found gives null rather than an
            // exception.
            return _cursor.moveToFirst() ? __entityCursorConverter(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<JsonCache> queryAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM json_cache", 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // The list is sized to the row count; an empty table gives an empty list, not null.
            final List<JsonCache> _result = new ArrayList<JsonCache>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Column indexes are looked up again for each row, and a missing column throws. The id is set
    // after construction because the constructor takes only key, data and version.
    private JsonCache __entityCursorConverter(Cursor cursor) {
        final JsonCache _item = new JsonCache(cursor.getString(cursor.getColumnIndexOrThrow("key")),
                cursor.getString(cursor.getColumnIndexOrThrow("data")), cursor.getLong(cursor.getColumnIndexOrThrow("version")));
        _item.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        return _item;
    }

    @Override
    public void insert(JsonCache jsonCache) {
        // Without setTransactionSuccessful, the endTransaction in finally rolls back, so an insert
        // that throws leaves the table unchanged.
        database.beginTransaction();
        try {
            insertionAdapter.insert(jsonCache);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(JsonCache jsonCache) {
        database.beginTransaction();
        try {
            deletionAdapter.handle(jsonCache);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction and released after it ends, so later calls reuse the
        // same compiled DELETE.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void deleteExpired(long version) {
        final SupportSQLiteStatement _stmt = deleteExpiredStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.bindLong(1, version);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteExpiredStatement.release(_stmt);
        }
    }
}
