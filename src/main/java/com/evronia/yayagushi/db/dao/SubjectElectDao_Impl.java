/*
 * Implements the subject-election DAO over a RoomDatabase. It finds one row by user and subject,
 * inserts a new row, or updates a row found by auto_id. The insert and update statements share
 * bindColumns for their first six parameters, and each write runs in its own transaction.
 */
package com.evronia.yayagushi.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evronia.yayagushi.db.entity.SubjectElect;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubjectElectDao_Impl implements SubjectElectDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public SubjectElectDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<SubjectElect>(database) {
            @Override
            public String createQuery() {
                // nullif sends an auto_id of 0 as NULL, so a new election gets its key from the
                // table. OR ABORT fails the insert on a conflict.
                return "INSERT OR ABORT INTO `subject_elect`(`auto_id`,`user_id`,`subject_id`,`course_id`,`level_id`,`level_name`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SubjectElect value) {
                bindColumns(stmt, value);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SubjectElect>(database) {
            @Override
            public String createQuery() {
                // Every column is rewritten, auto_id included, and the row is found by the seventh
                // parameter, the old auto_id.
                return "UPDATE OR ABORT `subject_elect` SET `auto_id` = ?,`user_id` = ?,`subject_id` = ?,`course_id` = ?,`level_id` = ?,`level_name` = ? WHERE `auto_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SubjectElect value) {
                // bindColumns fills positions 1 to 6, and position 7 is the WHERE key. For
                // example, an item with auto_id 12 binds 12 at both 1 and 7, so the row keeps its
                // key.
                bindColumns(stmt, value);
                stmt.bindLong(7, value.auto_id);
            }
        };
    }

    // Shared by insert and update, so the column order here must match both statements' column
    // lists.
    private static void bindColumns(SupportSQLiteStatement stmt, SubjectElect value) {
        stmt.bindLong(1, value.auto_id);
        stmt.bindLong(2, value.userId);
        stmt.bindLong(3, value.subjectId);
        stmt.bindLong(4, value.courseId);
        stmt.bindLong(5, value.levelId);
        if (value.levelName == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.levelName);
        }
    }

    @Override
    public SubjectElect findByUserAndSubject(long userId, long subjectId) {
        // Two parameters, bound in the order user then subject. LIMIT 1 keeps only the first match
        // when a pair has several rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM subject_elect WHERE user_id = ? AND subject_id = ? LIMIT 1", 2);
        _statement.bindLong(1, userId);
        _statement.bindLong(2, subjectId);
        final Cursor _cursor = database.query(_statement);
        try {
            // Stays null when no row matches.
            SubjectElect _result = null;
            if (_cursor.moveToFirst()) {
                _result = new SubjectElect();
                _result.auto_id = _cursor.getLong(_cursor.getColumnIndexOrThrow("auto_id"));
                _result.userId = _cursor.getLong(_cursor.getColumnIndexOrThrow("user_id"));
                _result.subjectId = _cursor.getLong(_cursor.getColumnIndexOrThrow("subject_id"));
                _result.courseId = _cursor.getLong(_cursor.getColumnIndexOrThrow("course_id"));
                _result.levelId = _cursor.getLong(_cursor.getColumnIndexOrThrow("level_id"));
                _result.levelName = _cursor.getString(_cursor.getColumnIndexOrThrow("level_name"));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(SubjectElect subjectElect) {
        database.beginTransaction();
        try {
            // If the insert throws, the transaction is not marked successful and is rolled back.
            insertionAdapter.insert(subjectElect);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(SubjectElect subjectElect) {
        database.beginTransaction();
        try {
            // An item whose auto_id is not stored updates no row, and no error is raised.
            updateAdapter.handle(subjectElect);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
