/*
 * Room implementation of EntityPriceDao, mapping entity_price rows of eleven columns to
 * EntityPriceTable. Three entity adapters built in the constructor handle insert-or-replace,
 * update and delete, each binding the entity's getters in column order, and a shared statement
 * clears the table. Every write runs in its own transaction, which commits only when
 * setTransactionSuccessful is reached. findById reads at most one row, then closes its cursor and
 * releases its pooled query.
 */
package com.evronia.yayagushi.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evronia.yayagushi.db.entity.EntityPriceTable;

public final class EntityPriceDao_Impl implements EntityPriceDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Deletes by id alone; no other field of the passed entity is read.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * A single compiled DELETE that deleteAll reuses across calls while it is not in use.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public EntityPriceDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<EntityPriceTable>(roomDatabase) {
            @Override
            public String createQuery() {
                // The bind method below fills the eleven placeholders in exactly this column
                // order.
                return "INSERT OR REPLACE INTO `entity_price`(`id`,`priceType`,`priceUnit`,`price`,`buys`,`freeChapters`,`totalChapter`,`estimatedChapter`,`choosePrice`,`activityJson`,`strategy`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, EntityPriceTable entityPriceTable) {
                supportSQLiteStatement.bindLong(1, entityPriceTable.getId());
                supportSQLiteStatement.bindLong(2, entityPriceTable.getPriceType());
                // Each of the five String columns (priceUnit, buys, freeChapters, choosePrice,
                // activityJson) is bound as SQL NULL when null, since the binding throws on a null
                // string; numeric fields go straight to bindLong.
                if (entityPriceTable.getPriceUnit() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, entityPriceTable.getPriceUnit());
                }
                supportSQLiteStatement.bindLong(4, entityPriceTable.getPrice());
                if (entityPriceTable.getBuys() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, entityPriceTable.getBuys());
                }
                if (entityPriceTable.getFreeChapters() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, entityPriceTable.getFreeChapters());
                }
                supportSQLiteStatement.bindLong(7, entityPriceTable.getTotalChapter());
                supportSQLiteStatement.bindLong(8, entityPriceTable.getEstimatedChapter());
                if (entityPriceTable.getChoosePrice() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, entityPriceTable.getChoosePrice());
                }
                if (entityPriceTable.getActivityJson() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, entityPriceTable.getActivityJson());
                }
                supportSQLiteStatement.bindLong(11, entityPriceTable.getStrategy());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EntityPriceTable>(roomDatabase) {
            @Override
            public String createQuery() {
                // Binds the same eleven values as the insert and then the id again for the WHERE
                // clause; no row with that id means no change, and a constraint failure aborts
                // with an exception.
                return "UPDATE OR ABORT `entity_price` SET `id` = ?,`priceType` = ?,`priceUnit` = ?,`price` = ?,`buys` = ?,`freeChapters` = ?,`totalChapter` = ?,`estimatedChapter` = ?,`choosePrice` = ?,`activityJson` = ?,`strategy` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, EntityPriceTable entityPriceTable) {
                supportSQLiteStatement.bindLong(1, entityPriceTable.getId());
                supportSQLiteStatement.bindLong(2, entityPriceTable.getPriceType());
                if (entityPriceTable.getPriceUnit() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, entityPriceTable.getPriceUnit());
                }
                supportSQLiteStatement.bindLong(4, entityPriceTable.getPrice());
                if (entityPriceTable.getBuys() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, entityPriceTable.getBuys());
                }
                if (entityPriceTable.getFreeChapters() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, entityPriceTable.getFreeChapters());
                }
                supportSQLiteStatement.bindLong(7, entityPriceTable.getTotalChapter());
                supportSQLiteStatement.bindLong(8, entityPriceTable.getEstimatedChapter());
                if (entityPriceTable.getChoosePrice() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, entityPriceTable.getChoosePrice());
                }
                if (entityPriceTable.getActivityJson() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, entityPriceTable.getActivityJson());
                }
                supportSQLiteStatement.bindLong(11, entityPriceTable.getStrategy());
                // Parameter 12 is the key, so an entity with id 5 updates the row whose id is 5
                // and keeps that id.
                supportSQLiteStatement.bindLong(12, entityPriceTable.getId());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<EntityPriceTable>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `entity_price` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, EntityPriceTable entityPriceTable) {
                // The DELETE has only this one placeholder, so only the id matters.
                supportSQLiteStatement.bindLong(1, entityPriceTable.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ENTITY_PRICE";
            }
        };
    }

    /**
     * Returns the row with this id, or null when none exists; columns are found by name before
     * reading, so the column order of SELECT * does not matter.
     */
    @Override
    public EntityPriceTable findById(long id) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM entity_price WHERE id = ?", 1);
        acquire.bindLong(1, id);
        Cursor query = database.query(acquire);
        EntityPriceTable entityPriceTable = null;
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("priceType");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("priceUnit");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("price");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("buys");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("freeChapters");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("totalChapter");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("estimatedChapter");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("choosePrice");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("activityJson");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("strategy");
            // A NULL in a String column comes back from getString as null and is stored in the
            // entity as null.
            if (query.moveToFirst()) {
                entityPriceTable = new EntityPriceTable();
                entityPriceTable.setId(query.getLong(columnIndexOrThrow));
                entityPriceTable.setPriceType(query.getInt(columnIndexOrThrow2));
                entityPriceTable.setPriceUnit(query.getString(columnIndexOrThrow3));
                entityPriceTable.setPrice(query.getInt(columnIndexOrThrow4));
                entityPriceTable.setBuys(query.getString(columnIndexOrThrow5));
                entityPriceTable.setFreeChapters(query.getString(columnIndexOrThrow6));
                entityPriceTable.setTotalChapter(query.getInt(columnIndexOrThrow7));
                entityPriceTable.setEstimatedChapter(query.getInt(columnIndexOrThrow8));
                entityPriceTable.setChoosePrice(query.getString(columnIndexOrThrow9));
                entityPriceTable.setActivityJson(query.getString(columnIndexOrThrow10));
                // strategy is read with getLong, matching the bindLong it was written with.
                entityPriceTable.setStrategy(query.getLong(columnIndexOrThrow11));
            }
            return entityPriceTable;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Removes every row inside one transaction; on an empty table it succeeds and deletes nothing.
     */
    @Override
    public void deleteAll() {
        SupportSQLiteStatement acquire = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The statement is released after endTransaction so the next call can reuse it, even
            // if execution threw.
            deleteAllStatement.release(acquire);
        }
    }

    /**
     * A stored row with the same id is replaced as a whole.
     */
    @Override
    public void insert(EntityPriceTable price) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(price);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Rewrites every column of the row matched by id; handle's affected count is dropped, so a row
     * that does not exist is not reported.
     */
    @Override
    public void update(EntityPriceTable price) {
        database.beginTransaction();
        try {
            updateAdapter.handle(price);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes the row matching the entity's id; a row that does not exist is skipped without
     * notice.
     */
    @Override
    public void delete(EntityPriceTable price) {
        database.beginTransaction();
        try {
            deletionAdapter.handle(price);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
