/*
 * Implements the strategy DAO over a RoomDatabase. Every read binds its arguments and then goes
 * through queryList, which maps the cursor rows to StrategyItem objects and owns closing the
 * cursor and releasing the statement. getByMark takes the first element of that list. Inserts
 * replace rows on conflict and deletes match by id, each batch in one transaction.
 */
package com.evronia.yayagushi.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evronia.yayagushi.db.entity.StrategyItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StrategyDao_Impl implements StrategyDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public StrategyDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<StrategyItem>(database) {
            @Override
            public String createQuery() {
                // Unlike an auto-id insert, the id is bound as it stands, so an item whose id is
                // already stored, including two items both with id 0, replaces the earlier row.
                return "INSERT OR REPLACE INTO `strategy`(`id`,`type`,`strategyMark`,`name`,`incDecValue`,`quantity`,`strategyMagor`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StrategyItem value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.type);
                if (value.strategyMark == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.strategyMark);
                }
                if (value.name == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.name);
                }
                if (value.incDecValue == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.incDecValue);
                }
                // Quantity is stored as a double and strategyMagor as an integer. The three text
                // columns bind NULL when their field is null.
                stmt.bindDouble(6, value.quantity);
                stmt.bindLong(7, value.strategyMagor);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<StrategyItem>(database) {
            @Override
            public String createQuery() {
                // Only the id is compared, so the other fields of a deleted item don't matter.
                return "DELETE FROM `strategy` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StrategyItem value) {
                stmt.bindLong(1, value.id);
            }
        };
    }

    @Override
    public List<StrategyItem> getByType(int type) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM strategy WHERE type = ?", 1);
        _statement.bindLong(1, type);
        return queryList(_statement);
    }

    @Override
    public List<StrategyItem> getByMarks(String[] marks) {
        // Builds the IN list with one placeholder per mark. For example, marks {"a","b"} give "IN
        // (?,?)", and then "a" is bound at 1 and "b" at 2.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM strategy WHERE strategyMark IN (");
        StringUtil.appendPlaceholders(_stringBuilder, marks.length);
        _stringBuilder.append(")");
        // Reading marks.length makes a null array throw NullPointerException here.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), marks.length);
        int _argIndex = 1;
        for (String _item : marks) {
            // A null mark binds NULL, which no "strategyMark IN (...)" comparison matches, so it
            // adds no rows.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        return queryList(_statement);
    }

    @Override
    public List<StrategyItem> getByDefault(int flag) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM strategy WHERE strategyMagor = ?", 1);
        _statement.bindLong(1, flag);
        return queryList(_statement);
    }

    @Override
    public StrategyItem getByMark(String mark) {
        // LIMIT 1 leaves at most one row, and an empty list gives null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM strategy WHERE strategyMark = ? LIMIT 1", 1);
        bindString(_statement, mark);
        final List<StrategyItem> _list = queryList(_statement);
        return _list.isEmpty() ? null : _list.get(0);
    }

    @Override
    public List<StrategyItem> getByName(String name) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM strategy WHERE name = ?", 1);
        bindString(_statement, name);
        return queryList(_statement);
    }

    // Always binds position 1, so it suits only queries with exactly one parameter.
    private static void bindString(RoomSQLiteQuery statement, String value) {
        if (value == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value);
        }
    }

    // Takes ownership of the statement: after this returns, the statement has been released to the
    // pool and must not be bound or run again.
    private List<StrategyItem> queryList(RoomSQLiteQuery _statement) {
        final Cursor _cursor = database.query(_statement);
        try {
            // Column indexes are looked up once before the loop, and a missing column throws
            // before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfStrategyMark = _cursor.getColumnIndexOrThrow("strategyMark");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfIncDecValue = _cursor.getColumnIndexOrThrow("incDecValue");
            final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
            final int _cursorIndexOfStrategyMagor = _cursor.getColumnIndexOrThrow("strategyMagor");
            final List<StrategyItem> _result = new ArrayList<StrategyItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The constructor takes only incDecValue, so the remaining columns are copied into
                // the fields after it.
                final StrategyItem _item = new StrategyItem(_cursor.getString(_cursorIndexOfIncDecValue));
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.strategyMark = _cursor.getString(_cursorIndexOfStrategyMark);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.quantity = _cursor.getDouble(_cursorIndexOfQuantity);
                _item.strategyMagor = _cursor.getInt(_cursorIndexOfStrategyMagor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(List<StrategyItem> items) {
        database.beginTransaction();
        try {
            // One transaction covers the whole list, so if any row fails, no row of the batch
            // stays.
            insertionAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll(List<StrategyItem> items) {
        database.beginTransaction();
        try {
            // handleMultiple deletes each item by id in this transaction, and an item whose id is
            // not stored is skipped without error.
            deletionAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
