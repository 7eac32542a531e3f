/*
 * Room implementation of EntityDetailDao for the entity_detail table of id, version,
 * selected_language and data. Whole-row writes go through an insertion adapter that inserts or
 * replaces and an update adapter keyed by id. Single-column updates use shared compiled
 * statements: each call acquires one, binds it, executes it in a transaction and releases it in
 * finally. Reads acquire a pooled query, read at most one row, then close the cursor and release
 * the query.
 */
package com.evronia.yayagushi.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evronia.yayagushi.db.entity.EntityDetailTable;

public final class EntityDetailDao_Impl implements EntityDetailDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    private final SharedSQLiteStatement updateVersionStatement;

    private final SharedSQLiteStatement updateVersionByIdStatement;

    private final SharedSQLiteStatement updateLanguageStatement;

    private final SharedSQLiteStatement updateDataStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public EntityDetailDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // The bind method fills the parameters in the INSERT's column order: id, version,
        // selected_language, data.
        this.insertionAdapter = new EntityInsertionAdapter<EntityDetailTable>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `entity_detail`(`id`,`version`,`selected_language`,`data`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, EntityDetailTable entityDetailTable) {
                supportSQLiteStatement.bindLong(1, entityDetailTable.getId());
                supportSQLiteStatement.bindLong(2, entityDetailTable.getVersion());
                supportSQLiteStatement.bindLong(3, entityDetailTable.getSelectedLanguage());
                // data is the only String column; a null value is bound as SQL NULL because the
                // binding throws on a null string.
                if (entityDetailTable.getData() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, entityDetailTable.getData());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EntityDetailTable>(roomDatabase) {
            @Override
            public String createQuery() {
                // id is bound twice, as the new value and as parameter 5 for the WHERE key, so a
                // row's id never changes; an id with no row is left as a no-op.
                return "UPDATE OR ABORT `entity_detail` SET `id` = ?,`version` = ?,`selected_language` = ?,`data` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, EntityDetailTable entityDetailTable) {
                supportSQLiteStatement.bindLong(1, entityDetailTable.getId());
                supportSQLiteStatement.bindLong(2, entityDetailTable.getVersion());
                supportSQLiteStatement.bindLong(3, entityDetailTable.getSelectedLanguage());
                if (entityDetailTable.getData() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, entityDetailTable.getData());
                }
                supportSQLiteStatement.bindLong(5, entityDetailTable.getId());
            }
        };
        this.updateVersionStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE entity_detail SET version = ?";
            }
        };
        this.updateVersionByIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE entity_detail SET version = ? WHERE id = ?";
            }
        };
        this.updateLanguageStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE entity_detail SET selected_language = ? WHERE id = ?";
            }
        };
        this.updateDataStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE entity_detail SET data = ? WHERE id = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM entity_detail";
            }
        };
    }

    /**
     * Returns the row with this id or null. The entity is built through its four-argument
     * constructor, so the values go in the order id, version, language, data.
     */
    @Override
    public EntityDetailTable findById(long id) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM entity_detail WHERE id = ?", 1);
        acquire.bindLong(1, id);
        Cursor query = database.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("version");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("selected_language");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("data");
            EntityDetailTable entityDetailTable = null;
            if (query.moveToFirst()) {
                entityDetailTable = new EntityDetailTable(query.getLong(columnIndexOrThrow), query.getLong(columnIndexOrThrow2), query.getInt(columnIndexOrThrow3), query.getString(columnIndexOrThrow4));
            }
            return entityDetailTable;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public int getSelectedLanguage(long id) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT selected_language FROM entity_detail WHERE id = ?", 1);
        acquire.bindLong(1, id);
        Cursor query = database.query(acquire);
        try {
            // Only one column is selected, so index 0 is selected_language; with no row the result
            // is 0, the same as a stored 0, so a caller cannot tell the two apart.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void updateSelectedLanguage(long id, int selectedLanguage) {
        // The statement is acquired before the transaction and released only after endTransaction,
        // so a later call can reuse the compiled statement even if this one threw.
        SupportSQLiteStatement acquire = updateLanguageStatement.acquire();
        database.beginTransaction();
        try {
            // Values are bound in SQL order, new language first and id second: id 7 with language
            // 2 runs SET selected_language = 2 WHERE id = 7.
            acquire.bindLong(1, (long) selectedLanguage);
            acquire.bindLong(2, id);
            // The changed-row count is discarded, so an unknown id passes with no error.
            acquire.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateLanguageStatement.release(acquire);
        }
    }

    @Override
    public void updateVersion(long version) {
        SupportSQLiteStatement acquire = updateVersionStatement.acquire();
        database.beginTransaction();
        try {
            acquire.bindLong(1, version);
            // With no WHERE clause this changes every row: three stored rows all end up with the
            // same version.
            acquire.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateVersionStatement.release(acquire);
        }
    }

    @Override
    public void updateData(long id, String data) {
        SupportSQLiteStatement acquire = updateDataStatement.acquire();
        database.beginTransaction();
        try {
            // A null argument clears the column to SQL NULL rather than skipping the update.
            if (data == null) {
                acquire.bindNull(1);
            } else {
                acquire.bindString(1, data);
            }
            acquire.bindLong(2, id);
            acquire.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateDataStatement.release(acquire);
        }
    }

    /**
     * INSERT OR REPLACE overwrites a stored row with the same id entirely, including its
     * selected_language.
     */
    @Override
    public void insert(EntityDetailTable bean) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(bean);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Rewrites all four columns of the row with the bean's id, so the stored values are replaced
     * by whatever the bean holds.
     */
    @Override
    public void update(EntityDetailTable bean) {
        database.beginTransaction();
        try {
            updateAdapter.handle(bean);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
