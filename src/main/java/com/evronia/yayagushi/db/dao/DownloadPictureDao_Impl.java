/*
 * Implements DownloadPictureDao over the given RoomDatabase. Statements with fixed SQL are
 * prepared once in the constructor, and the delete-by-type one is reused across calls. The batch
 * update and batch delete build their SQL on every call instead, because their placeholder count
 * follows the size of the id list. The three readers share one column-to-field mapping and differ
 * only in their WHERE clause and whether they return one item or a list. Every write runs in its
 * own transaction, and every reader closes its cursor and releases its query in finally.
 */
package com.evronia.yayagushi.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evronia.yayagushi.db.entity.DownloadPictureItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadPictureDao_Impl implements DownloadPictureDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    // One compiled DELETE statement that deleteByType borrows with acquire and hands back with
    // release, so repeated calls reuse it instead of compiling it again.
    private final SharedSQLiteStatement deleteByTypeStatement;

    public DownloadPictureDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DownloadPictureItem>(database) {
            @Override
            public String createQuery() {
                // Column order here must match the bind indexes below, where the field
                // englishContent goes to english_content, payType to pay_type and srtJson to
                // srt_json. With OR REPLACE an existing row with the same id is removed and the
                // new one inserted, so every column takes the new item's value, nulls included. id
                // is bound as it is, so an id of 0 is stored as 0.
                return "INSERT OR REPLACE INTO `download_pic`(`id`,`entityId`,`section`,`type`,`content`,`english_content`,`name`,`lastModify`,`pay_type`,`srt_json`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadPictureItem value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.entityId);
                stmt.bindLong(3, value.section);
                stmt.bindLong(4, value.type);
                // Each nullable string is bound as SQL NULL when the field is null, because
                // bindString itself rejects null.
                if (value.content == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.content);
                }
                if (value.englishContent == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.englishContent);
                }
                if (value.name == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.name);
                }
                stmt.bindLong(8, value.lastModify);
                stmt.bindLong(9, value.payType);
                if (value.srtJson == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.srtJson);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DownloadPictureItem>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `download_pic` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadPictureItem value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.deleteByTypeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM download_pic WHERE type = ?";
                return _query;
            }
        };
    }

    @Override
    public DownloadPictureItem getById(long id) {
        final String _sql = "SELECT * FROM download_pic WHERE id = ? ";
        // acquire takes a pooled query object sized for one argument, and release in finally
        // returns it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = database.query(_statement);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when the table lacks a column,
            // so a schema missing any of these ten columns fails here instead of yielding
            // half-filled items.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
            final int _cursorIndexOfSection = _cursor.getColumnIndexOrThrow("section");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfEnglishContent = _cursor.getColumnIndexOrThrow("english_content");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
            final int _cursorIndexOfPayType = _cursor.getColumnIndexOrThrow("pay_type");
            final int _cursorIndexOfSrtJson = _cursor.getColumnIndexOrThrow("srt_json");
            final DownloadPictureItem _result;
            // Only the first row is read; id is the key that replace and delete match on, so at
            // most one row can match, and with none the result is null.
            if(_cursor.moveToFirst()) {
                _result = new DownloadPictureItem();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.entityId = _cursor.getLong(_cursorIndexOfEntityId);
                _result.section = _cursor.getInt(_cursorIndexOfSection);
                _result.type = _cursor.getInt(_cursorIndexOfType);
                _result.content = _cursor.getString(_cursorIndexOfContent);
                _result.englishContent = _cursor.getString(_cursorIndexOfEnglishContent);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.lastModify = _cursor.getLong(_cursorIndexOfLastModify);
                _result.payType = _cursor.getInt(_cursorIndexOfPayType);
                _result.srtJson = _cursor.getString(_cursorIndexOfSrtJson);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DownloadPictureItem> getByType(int type) {
        final String _sql = "SELECT * FROM download_pic WHERE type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
            final int _cursorIndexOfSection = _cursor.getColumnIndexOrThrow("section");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfEnglishContent = _cursor.getColumnIndexOrThrow("english_content");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
            final int _cursorIndexOfPayType = _cursor.getColumnIndexOrThrow("pay_type");
            final int _cursorIndexOfSrtJson = _cursor.getColumnIndexOrThrow("srt_json");
            // Presized to the match count; a type with no rows gives an empty list, not null.
            final List<DownloadPictureItem> _result = new ArrayList<DownloadPictureItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadPictureItem _item;
                _item = new DownloadPictureItem();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.entityId = _cursor.getLong(_cursorIndexOfEntityId);
                _item.section = _cursor.getInt(_cursorIndexOfSection);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _item.englishContent = _cursor.getString(_cursorIndexOfEnglishContent);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.lastModify = _cursor.getLong(_cursorIndexOfLastModify);
                _item.payType = _cursor.getInt(_cursorIndexOfPayType);
                _item.srtJson = _cursor.getString(_cursorIndexOfSrtJson);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateType(int type, List<Long> ids) {
        // The SQL is built on each call because the placeholder count follows ids.size(): for type
        // 2 and ids [4, 9] it reads UPDATE download_pic SET type = ? WHERE id IN (?,?), with 2, 4
        // and 9 bound at indexes 1, 2 and 3. An empty list yields IN (), which SQLite accepts and
        // which matches no row.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE download_pic SET type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(") ");
        final String _sql = _stringBuilder.toString();
        // A fresh statement is compiled on every call; SQLite caps the number of bound parameters,
        // so a very long id list makes compilation throw before any row changes.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, type);
        // The ids follow the type placeholder.
        _argIndex = 2;
        for (Long _item : ids) {
            // A null element is bound as NULL, and id IN (NULL) is never true, so it matches no
            // row while the other ids still apply.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Only execution runs inside the transaction, so a failure rolls the whole batch back; the
        // count of changed rows is not returned to the caller.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insert(DownloadPictureItem downloadPictureItem) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(downloadPictureItem);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteByIds(List<Long> ids) {
        // Built the same way as updateType, but the ids start at index 1 because there is no
        // leading type argument: ids [4, 9] give DELETE FROM download_pic WHERE id IN (?,?) with 4
        // at index 1 and 9 at index 2.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM download_pic WHERE id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<DownloadPictureItem> getByEntityId(long entityId) {
        // There is no ORDER BY, so an entity's rows come back in whatever order SQLite picks; a
        // caller that needs them in section order must sort them itself.
        final String _sql = "SELECT * FROM download_pic WHERE entityId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, entityId);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
            final int _cursorIndexOfSection = _cursor.getColumnIndexOrThrow("section");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfEnglishContent = _cursor.getColumnIndexOrThrow("english_content");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
            final int _cursorIndexOfPayType = _cursor.getColumnIndexOrThrow("pay_type");
            final int _cursorIndexOfSrtJson = _cursor.getColumnIndexOrThrow("srt_json");
            final List<DownloadPictureItem> _result = new ArrayList<DownloadPictureItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadPictureItem _item;
                _item = new DownloadPictureItem();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.entityId = _cursor.getLong(_cursorIndexOfEntityId);
                _item.section = _cursor.getInt(_cursorIndexOfSection);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _item.englishContent = _cursor.getString(_cursorIndexOfEnglishContent);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.lastModify = _cursor.getLong(_cursorIndexOfLastModify);
                _item.payType = _cursor.getInt(_cursorIndexOfPayType);
                _item.srtJson = _cursor.getString(_cursorIndexOfSrtJson);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByType(int type) {
        // The shared statement is borrowed before the transaction and handed back in finally after
        // the transaction ends, so it is returned even when the delete throws. Binding happens
        // inside the try, so a reused statement always carries this call's type.
        final SupportSQLiteStatement _stmt = deleteByTypeStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, type);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByTypeStatement.release(_stmt);
        }
    }
}
