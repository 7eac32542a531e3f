/*
 * Implements the search-history DAO over a RoomDatabase. Each query takes a pooled
 * RoomSQLiteQuery, reads rows through a cursor into SearchItem objects with one shared converter,
 * and in a finally block closes the cursor and releases the statement. Each write runs its
 * insertion or deletion adapter inside its own transaction.
 */
package com.evronia.yayagushi.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evronia.yayagushi.db.entity.SearchItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchItemDao_Impl implements SearchItemDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public SearchItemDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<SearchItem>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a new item with an unset id gets one from
                // the table, while a non-zero id is inserted as given. OR ABORT makes a
                // conflicting row fail the statement.
                return "INSERT OR ABORT INTO `search_item`(`id`,`name`,`searchTime`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchItem value) {
                // Bind positions 1 to 3 follow the column list in createQuery; changing one means
                // changing the other.
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                stmt.bindLong(3, value.searchTime);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SearchItem>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `search_item` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchItem value) {
                // Deletion matches on id alone, so an item whose id was never stored deletes
                // nothing.
                stmt.bindLong(1, value.id);
            }
        };
    }

    @Override
    public List<SearchItem> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM search_item ORDER BY searchTime DESC", 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // The list is sized to the row count up front, and the cursor's row order (newest
            // searchTime first) is kept.
            final List<SearchItem> _result = new ArrayList<SearchItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public SearchItem findByName(String name) {
        // A null name binds SQL NULL, and "name = NULL" matches no row, so findByName(null)
        // returns null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM search_item WHERE name = ? LIMIT 1", 1);
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            // An empty result makes moveToFirst false, and the method returns null.
            return _cursor.moveToFirst() ? __entityCursorConverter(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Looks up the column indexes by name for the current row and throws if a column is missing.
    // The id is set after construction because the constructor only takes name and searchTime.
    private SearchItem __entityCursorConverter(Cursor cursor) {
        final SearchItem _item = new SearchItem(cursor.getString(cursor.getColumnIndexOrThrow("name")),
                cursor.getLong(cursor.getColumnIndexOrThrow("searchTime")));
        _item.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        return _item;
    }

    @Override
    public void insert(SearchItem searchItem) {
        database.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // insert back.
            insertionAdapter.insert(searchItem);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<SearchItem> searchItems) {
        database.beginTransaction();
        try {
            // All items go in one transaction, so one aborted row rolls back the whole list.
            insertionAdapter.insert(searchItems);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(SearchItem searchItem) {
        database.beginTransaction();
        try {
            deletionAdapter.handle(searchItem);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
