/*
 * Stores download records in the download_audio table through Room and reads them back, either as
 * DownloadItem objects or as raw cursors. The constructor builds three reusable statements on one
 * RoomDatabase: an insert adapter, an update adapter keyed on auto_id, and a delete by mission_id.
 * The write methods pass items to those statements. The read methods each take a pooled
 * RoomSQLiteQuery, bind arguments by 1-based position and run it on the same database. They then
 * copy every row into a new DownloadItem, or hand the open Cursor to the caller. Many filters
 * combine download_status, is_pre_download and a substring match on account_user_id that also
 * admits rows with no account.
 */
package com.evronia.yayagushi.download.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over the download_audio table that maps DownloadItem to the same 28 columns in every method.
 * Writes run beginTransaction(), then the write, then setTransactionSuccessful(), with endTransaction() in a finally block so it runs
 * even when the write throws. List methods return an empty list when nothing matches, never null.
 * Single-item methods return null when nothing matches.
 */
public final class DownloadDao_Impl implements DownloadDao {
    /**
     * Every write, query and transaction in this class runs on this one database, and the adapters
     * built in the constructor are tied to it as well. Being final, it cannot be swapped after
     * construction.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and shared by insertItem and insertItems. Its SQL comes from
     * createQuery and is filled for each item through bind, so the column list and the bind
     * positions below must stay aligned.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDownloadItem;
    /**
     * The library type serves both deletes and updates. Here its SQL is the UPDATE defined in the
     * constructor, so it only rewrites rows that already exist, and only updateItem uses it.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDownloadItem;
    /**
     * One DELETE statement shared by every call of deleteByMissionId. acquire() hands it out and
     * release() hands it back, so each use must pair the two, as that method does in its finally
     * block.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByMissionId;

    /**
     * Only builds the three statement holders and stores the database; no SQL runs here. Each
     * holder asks its createQuery for the SQL when a statement is first acquired.
     */
    public DownloadDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Anonymous insertion adapter typed to DownloadItem. Its createQuery and bind form one
        // pair: each bind index points into the column list of the SQL, so adding, removing or
        // reordering a column means editing both in step.
        this.__insertionAdapterOfDownloadItem = new EntityInsertionAdapter<DownloadItem>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR REPLACE means that when the new row clashes with an existing one on a primary
                // or unique key, SQLite deletes the old row and writes the new one. Inserting an
                // item whose auto_id is already stored therefore overwrites that row instead of
                // failing. The placeholders are filled in the order of the column list, first
                // auto_id through nullif, last file_md5.
                return "INSERT OR REPLACE INTO `download_audio`(`auto_id`,`mission_id`,`download_status`,`entity_id`,`entity_name`,`entity_cover`,`resource_flag`,`total_section`,`audio_id`,`audio_name`,`audio_section`,`play_len`,`down_url`,`down_progress`,`total_size`,`pic_download_size`,`picTotalSize`,`lastModify`,`date`,`encrypt`,`encrypt_audio_name`,`account_user_id`,`audio_path`,`pay_type`,`is_interaction`,`is_pre_download`,`cocos_version`,`file_md5`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds the item field by field, parameter n to the n-th column of the INSERT. Text
            // getters are tested for null and get bindNull, so a null field is stored as SQL NULL
            // instead of being passed to bindString. Numeric getters go straight into bindLong.
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, DownloadItem downloadItem) {
                // Position 1 feeds nullif(?, 0), which yields NULL when the bound value equals 0.
                // An item with auto_id 0 therefore inserts NULL into auto_id, while an item with
                // auto_id 42 inserts 42 and replaces any row already holding 42.
                supportSQLiteStatement.bindLong(1, downloadItem.getAuto_id());
                // mission_id is what deleteByMissionId and the find methods match on. A row stored
                // with NULL here can never be found or deleted through them, because the
                // comparison mission_id = NULL is never true in SQL.
                if (downloadItem.getMissionId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, downloadItem.getMissionId());
                }
                // getStatus fills download_status, the value the read filters test. It is compared
                // with 5 in the finished queries, with the set 1, 2, 3, 6 in the in-progress ones,
                // and with anything but 5 in getUnfinishedItemsByAccountUser.
                supportSQLiteStatement.bindLong(3, downloadItem.getStatus());
                supportSQLiteStatement.bindLong(4, downloadItem.getEntityId());
                if (downloadItem.getEntityName() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, downloadItem.getEntityName());
                }
                if (downloadItem.getEntityCover() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, downloadItem.getEntityCover());
                }
                supportSQLiteStatement.bindLong(7, downloadItem.getResourceFlag());
                supportSQLiteStatement.bindLong(8, downloadItem.getTotalSection());
                // getChapterId and getChapterName are stored in the audio_id and audio_name
                // columns. The read methods map them back through setChapterId and setChapterName,
                // so renaming either side must keep the pair aligned.
                supportSQLiteStatement.bindLong(9, downloadItem.getChapterId());
                if (downloadItem.getChapterName() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, downloadItem.getChapterName());
                }
                // getSection fills audio_section, the column getFinishedItemsByEntityId sorts by
                // in ascending order.
                supportSQLiteStatement.bindLong(11, downloadItem.getSection());
                supportSQLiteStatement.bindLong(12, downloadItem.getPlayLen());
                if (downloadItem.getUrl() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, downloadItem.getUrl());
                }
                // getDownloadSize is stored in down_progress and getTotalLength in total_size.
                // queryFinishedEntitySummaries sums total_size per entity_id, so what this getter
                // returns feeds that total.
                supportSQLiteStatement.bindLong(14, downloadItem.getDownloadSize());
                supportSQLiteStatement.bindLong(15, downloadItem.getTotalLength());
                supportSQLiteStatement.bindLong(16, downloadItem.getPicDownloadSize());
                supportSQLiteStatement.bindLong(17, downloadItem.getPicTotalSize());
                if (downloadItem.getLastModify() == null) {
                    supportSQLiteStatement.bindNull(18);
                } else {
                    supportSQLiteStatement.bindString(18, downloadItem.getLastModify());
                }
                // The date value is what the two summary cursors order their groups by, descending
                // for the finished summary and ascending for the in-progress one.
                supportSQLiteStatement.bindLong(19, downloadItem.getDate());
                // getUnencryptedItems selects rows where this encrypt column equals 0, so only
                // items bound with exactly 0 here show up there.
                supportSQLiteStatement.bindLong(20, downloadItem.getEncrypt());
                if (downloadItem.getEncryptChapterName() == null) {
                    supportSQLiteStatement.bindNull(21);
                } else {
                    supportSQLiteStatement.bindString(21, downloadItem.getEncryptChapterName());
                }
                // account_user_id is matched with a substring LIKE in eight of the read methods.
                // Seven of those also accept a NULL account, so binding NULL here makes the row
                // visible to them. It stays hidden from getUnfinishedItemsByAccountUser.
                if (downloadItem.getAccountUserId() == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindString(22, downloadItem.getAccountUserId());
                }
                // getFileDirPath is stored in the audio_path column and read back through
                // setFileDirPath.
                if (downloadItem.getFileDirPath() == null) {
                    supportSQLiteStatement.bindNull(23);
                } else {
                    supportSQLiteStatement.bindString(23, downloadItem.getFileDirPath());
                }
                supportSQLiteStatement.bindLong(24, downloadItem.getPayType());
                supportSQLiteStatement.bindLong(25, downloadItem.getIsInteraction());
                // This adapter binds is_pre_download as a number, not NULL. That matters because
                // both the filter is_pre_download <> 1 and the filter is_pre_download = 1 reject a
                // NULL value, so a NULL row would fall out of both.
                supportSQLiteStatement.bindLong(26, downloadItem.getIsPreDownload());
                if (downloadItem.getCocosVersion() == null) {
                    supportSQLiteStatement.bindNull(27);
                } else {
                    supportSQLiteStatement.bindString(27, downloadItem.getCocosVersion());
                }
                // file_md5 is the last of the 28 positions. The update adapter reuses positions 1
                // to 28 in the same order and adds auto_id at 29 for its WHERE clause.
                if (downloadItem.getFileMd5() == null) {
                    supportSQLiteStatement.bindNull(28);
                } else {
                    supportSQLiteStatement.bindString(28, downloadItem.getFileMd5());
                }
            }
        };
        // Anonymous update adapter. Like the insert adapter, its SQL and its bind must change
        // together. Here the parameter count is one higher because auto_id appears both in SET and
        // in WHERE.
        this.__updateAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(roomDatabase) {
            @Override
            public String createQuery() {
                // SET lists every column, auto_id included, so an update rewrites the whole row
                // from the item rather than only the fields that changed. OR ABORT makes a
                // constraint failure abort this statement and throw, which leaves updateItem's
                // transaction without the success mark.
                return "UPDATE OR ABORT `download_audio` SET `auto_id` = ?,`mission_id` = ?,`download_status` = ?,`entity_id` = ?,`entity_name` = ?,`entity_cover` = ?,`resource_flag` = ?,`total_section` = ?,`audio_id` = ?,`audio_name` = ?,`audio_section` = ?,`play_len` = ?,`down_url` = ?,`down_progress` = ?,`total_size` = ?,`pic_download_size` = ?,`picTotalSize` = ?,`lastModify` = ?,`date` = ?,`encrypt` = ?,`encrypt_audio_name` = ?,`account_user_id` = ?,`audio_path` = ?,`pay_type` = ?,`is_interaction` = ?,`is_pre_download` = ?,`cocos_version` = ?,`file_md5` = ? WHERE `auto_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, DownloadItem downloadItem) {
                // Positions 1 to 28 mirror the insert bind, except that auto_id is bound as is,
                // with no nullif. An item with auto_id 0 sets auto_id to 0, and by position 29
                // targets only a row whose auto_id is 0.
                supportSQLiteStatement.bindLong(1, downloadItem.getAuto_id());
                if (downloadItem.getMissionId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, downloadItem.getMissionId());
                }
                supportSQLiteStatement.bindLong(3, downloadItem.getStatus());
                supportSQLiteStatement.bindLong(4, downloadItem.getEntityId());
                if (downloadItem.getEntityName() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, downloadItem.getEntityName());
                }
                if (downloadItem.getEntityCover() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, downloadItem.getEntityCover());
                }
                supportSQLiteStatement.bindLong(7, downloadItem.getResourceFlag());
                supportSQLiteStatement.bindLong(8, downloadItem.getTotalSection());
                supportSQLiteStatement.bindLong(9, downloadItem.getChapterId());
                if (downloadItem.getChapterName() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, downloadItem.getChapterName());
                }
                supportSQLiteStatement.bindLong(11, downloadItem.getSection());
                supportSQLiteStatement.bindLong(12, downloadItem.getPlayLen());
                if (downloadItem.getUrl() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, downloadItem.getUrl());
                }
                supportSQLiteStatement.bindLong(14, downloadItem.getDownloadSize());
                supportSQLiteStatement.bindLong(15, downloadItem.getTotalLength());
                supportSQLiteStatement.bindLong(16, downloadItem.getPicDownloadSize());
                supportSQLiteStatement.bindLong(17, downloadItem.getPicTotalSize());
                if (downloadItem.getLastModify() == null) {
                    supportSQLiteStatement.bindNull(18);
                } else {
                    supportSQLiteStatement.bindString(18, downloadItem.getLastModify());
                }
                supportSQLiteStatement.bindLong(19, downloadItem.getDate());
                supportSQLiteStatement.bindLong(20, downloadItem.getEncrypt());
                if (downloadItem.getEncryptChapterName() == null) {
                    supportSQLiteStatement.bindNull(21);
                } else {
                    supportSQLiteStatement.bindString(21, downloadItem.getEncryptChapterName());
                }
                if (downloadItem.getAccountUserId() == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindString(22, downloadItem.getAccountUserId());
                }
                if (downloadItem.getFileDirPath() == null) {
                    supportSQLiteStatement.bindNull(23);
                } else {
                    supportSQLiteStatement.bindString(23, downloadItem.getFileDirPath());
                }
                supportSQLiteStatement.bindLong(24, downloadItem.getPayType());
                supportSQLiteStatement.bindLong(25, downloadItem.getIsInteraction());
                supportSQLiteStatement.bindLong(26, downloadItem.getIsPreDownload());
                if (downloadItem.getCocosVersion() == null) {
                    supportSQLiteStatement.bindNull(27);
                } else {
                    supportSQLiteStatement.bindString(27, downloadItem.getCocosVersion());
                }
                if (downloadItem.getFileMd5() == null) {
                    supportSQLiteStatement.bindNull(28);
                } else {
                    supportSQLiteStatement.bindString(28, downloadItem.getFileMd5());
                }
                // Position 29 is the WHERE auto_id = ? parameter and carries the same value as
                // position 1, so the SET leaves the key unchanged. An item with auto_id 12
                // rewrites only the row with auto_id 12, or no row if none has it.
                supportSQLiteStatement.bindLong(29, downloadItem.getAuto_id());
            }
        };
        this.__preparedStmtOfDeleteByMissionId = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // One bound value is compared with mission_id. Every row sharing that mission_id
                // goes in a single execution, so three rows with the same mission_id are all
                // removed by one call.
                return "DELETE FROM download_audio WHERE mission_id = ?";
            }
        };
    }

    /**
     * One item is written with INSERT OR REPLACE. If the adapter call throws, setTransactionSuccessful() is skipped,
     * while endTransaction() always runs from the finally block.
     */
    @Override
    public void insertItem(DownloadItem downloadItem) {
        // beginTransaction sits before the try, so if opening the transaction throws, the finally
        // block is not reached and endTransaction is not called without a matching begin.
        this.__db.beginTransaction();
        try {
            // The adapter binds the item and executes its INSERT OR REPLACE on the shared
            // statement. Because of OR REPLACE, a clash on a key replaces the stored row rather
            // than making this call throw.
            this.__insertionAdapterOfDownloadItem.insert(downloadItem);
            // This is the last step inside try, reached only after insert returned. Any code added
            // between it and the finally block would run inside a transaction already marked to
            // commit.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * The whole list goes through one adapter call between beginTransaction() and setTransactionSuccessful(). If the call throws for any
     * item, the batch is not marked successful, and the exception propagates after endTransaction() has run.
     */
    @Override
    public void insertItems(List<DownloadItem> list) {
        this.__db.beginTransaction();
        try {
            // Each list element is bound and executed in turn on the one shared statement. An
            // empty list writes nothing and the transaction still commits. Since all elements
            // share one transaction, a failure on the third item also undoes the first two when
            // endTransaction rolls back.
            this.__insertionAdapterOfDownloadItem.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction commits when setTransactionSuccessful was reached and rolls back
            // otherwise. Running it in finally keeps a begin from being left open after an
            // exception.
            this.__db.endTransaction();
        }
    }

    /**
     * This updates the row whose auto_id equals the item's auto_id. An item carrying an auto_id
     * that no row has changes nothing. The transaction order is the same as in the inserts.
     */
    @Override
    public void updateItem(DownloadItem downloadItem) {
        // If the calling thread already holds a transaction, this one nests inside it. A failure
        // here then leaves the outer transaction marked as failed too, so it rolls back when it
        // ends.
        this.__db.beginTransaction();
        try {
            // handle binds the item and runs the UPDATE, returning how many rows changed. This
            // method drops that count, so its void result does not show whether any row had the
            // item's auto_id.
            this.__updateAdapterOfDownloadItem.handle(downloadItem);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Removes every row whose mission_id equals the argument. A null missionId binds NULL, and
     * since mission_id = NULL is never true, such a call deletes nothing and still commits.
     */
    @Override
    public void deleteByMissionId(String missionId) {
        // The statement obtained from acquire() is handed back through release() in the finally block,
        // after endTransaction(), on both the normal and the exceptional path.
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteByMissionId.acquire();
        this.__db.beginTransaction();
        try {
            if (missionId == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, missionId);
            }
            // executeUpdateDelete returns the number of rows removed, and the count is not used.
            // Removing zero rows is not an error, and the transaction is still marked successful.
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByMissionId.release(statement);
        }
    }

    /**
     * Looks up by mission_id alone, with no account or status filter, and builds an item from the
     * first row. Without ORDER BY, which of several rows sharing a mission_id comes first is left
     * to SQLite. A null or unknown missionId returns null.
     */
    @Override
    public DownloadItem findByMissionId(String missionId) {
        DownloadItem downloadItem;
        // RoomSQLiteQuery.acquire hands out a pooled query object sized for one argument. The
        // count passed must equal the number of placeholders in the SQL, and the object goes back
        // to the pool through release() in the finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download_audio WHERE mission_id = ?", 1);
        if (missionId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, missionId);
        }
        // Runs the bound query on the database and returns a cursor positioned before the first
        // result row. Reading starts with the index lookups below.
        Cursor cursor = this.__db.query(query);
        try {
            // Column positions are looked up by name once, before any row is read, so the reads
            // below do not depend on the column order of SELECT *. A missing column makes
            // getColumnIndexOrThrow throw IllegalArgumentException, still inside try, so the
            // cursor and query are cleaned up.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("auto_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mission_id");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("download_status");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("entity_id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("entity_name");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("entity_cover");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("resource_flag");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("total_section");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("audio_id");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("audio_name");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("audio_section");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("play_len");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("down_url");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("down_progress");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("total_size");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("pic_download_size");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("picTotalSize");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("lastModify");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("date");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("encrypt");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("encrypt_audio_name");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("account_user_id");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("audio_path");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("pay_type");
            int columnIndexOrThrow25 = cursor.getColumnIndexOrThrow("is_interaction");
            int columnIndexOrThrow26 = cursor.getColumnIndexOrThrow("is_pre_download");
            int columnIndexOrThrow27 = cursor.getColumnIndexOrThrow("cocos_version");
            int columnIndexOrThrow28 = cursor.getColumnIndexOrThrow("file_md5");
            // moveToFirst returns false when the query matched no row. In that case no item is
            // built and the method returns null rather than an empty DownloadItem.
            if (cursor.moveToFirst()) {
                downloadItem = new DownloadItem();
                // The get call used for each column (getLong, getInt or getString) must suit the
                // parameter of the setter it feeds. The same 28 assignments repeat in every method
                // here that builds items, so a column change has to be made in all of them.
                downloadItem.setAuto_id(cursor.getLong(columnIndexOrThrow));
                downloadItem.setMissionId(cursor.getString(columnIndexOrThrow2));
                downloadItem.setStatus(cursor.getInt(columnIndexOrThrow3));
                downloadItem.setEntityId(cursor.getLong(columnIndexOrThrow4));
                downloadItem.setEntityName(cursor.getString(columnIndexOrThrow5));
                downloadItem.setEntityCover(cursor.getString(columnIndexOrThrow6));
                downloadItem.setResourceFlag(cursor.getInt(columnIndexOrThrow7));
                downloadItem.setTotalSection(cursor.getInt(columnIndexOrThrow8));
                downloadItem.setChapterId(cursor.getLong(columnIndexOrThrow9));
                downloadItem.setChapterName(cursor.getString(columnIndexOrThrow10));
                downloadItem.setSection(cursor.getInt(columnIndexOrThrow11));
                downloadItem.setPlayLen(cursor.getLong(columnIndexOrThrow12));
                downloadItem.setUrl(cursor.getString(columnIndexOrThrow13));
                downloadItem.setDownloadSize(cursor.getLong(columnIndexOrThrow14));
                downloadItem.setTotalLength(cursor.getLong(columnIndexOrThrow15));
                downloadItem.setPicDownloadSize(cursor.getLong(columnIndexOrThrow16));
                downloadItem.setPicTotalSize(cursor.getLong(columnIndexOrThrow17));
                downloadItem.setLastModify(cursor.getString(columnIndexOrThrow18));
                downloadItem.setDate(cursor.getLong(columnIndexOrThrow19));
                downloadItem.setEncrypt(cursor.getInt(columnIndexOrThrow20));
                downloadItem.setEncryptChapterName(cursor.getString(columnIndexOrThrow21));
                downloadItem.setAccountUserId(cursor.getString(columnIndexOrThrow22));
                downloadItem.setFileDirPath(cursor.getString(columnIndexOrThrow23));
                downloadItem.setPayType(cursor.getInt(columnIndexOrThrow24));
                downloadItem.setIsInteraction(cursor.getInt(columnIndexOrThrow25));
                downloadItem.setIsPreDownload(cursor.getInt(columnIndexOrThrow26));
                downloadItem.setCocosVersion(cursor.getString(columnIndexOrThrow27));
                downloadItem.setFileMd5(cursor.getString(columnIndexOrThrow28));
            } else {
                downloadItem = null;
            }
            return downloadItem;
        } finally {
            // The cursor is closed before query.release(), and both run even when mapping a row throws.
            cursor.close();
            query.release();
        }
    }

    /**
     * Adds an account filter: a row matches when account_user_id contains accountUserId anywhere,
     * or is NULL. With accountUserId "12", stored values "12", "a12b" and NULL all match, while
     * "13" does not. A null argument makes '%' || NULL || '%' evaluate to NULL, so the LIKE is
     * never true and only rows with a NULL account can match.
     */
    @Override
    public DownloadItem findByMissionIdAndAccountUser(String missionId, String accountUserId) {
        DownloadItem downloadItem;
        // Two arguments: position 1 is mission_id and position 2 the account substring, so the
        // count passed to acquire is 2. The OR sits in parentheses so it cannot escape the
        // mission_id = ? condition.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download_audio WHERE mission_id = ? AND (account_user_id LIKE '%' || ? || '%'  OR account_user_id IS NULL)", 2);
        if (missionId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, missionId);
        }
        if (accountUserId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, accountUserId);
        }
        Cursor cursor = this.__db.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("auto_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mission_id");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("download_status");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("entity_id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("entity_name");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("entity_cover");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("resource_flag");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("total_section");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("audio_id");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("audio_name");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("audio_section");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("play_len");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("down_url");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("down_progress");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("total_size");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("pic_download_size");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("picTotalSize");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("lastModify");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("date");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("encrypt");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("encrypt_audio_name");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("account_user_id");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("audio_path");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("pay_type");
            int columnIndexOrThrow25 = cursor.getColumnIndexOrThrow("is_interaction");
            int columnIndexOrThrow26 = cursor.getColumnIndexOrThrow("is_pre_download");
            int columnIndexOrThrow27 = cursor.getColumnIndexOrThrow("cocos_version");
            int columnIndexOrThrow28 = cursor.getColumnIndexOrThrow("file_md5");
            // Only the first matching row is used. Rows with a matching account and rows with a
            // NULL account both qualify, and there is no ORDER BY, so either kind may be the one
            // returned.
            if (cursor.moveToFirst()) {
                downloadItem = new DownloadItem();
                downloadItem.setAuto_id(cursor.getLong(columnIndexOrThrow));
                downloadItem.setMissionId(cursor.getString(columnIndexOrThrow2));
                downloadItem.setStatus(cursor.getInt(columnIndexOrThrow3));
                downloadItem.setEntityId(cursor.getLong(columnIndexOrThrow4));
                downloadItem.setEntityName(cursor.getString(columnIndexOrThrow5));
                downloadItem.setEntityCover(cursor.getString(columnIndexOrThrow6));
                downloadItem.setResourceFlag(cursor.getInt(columnIndexOrThrow7));
                downloadItem.setTotalSection(cursor.getInt(columnIndexOrThrow8));
                downloadItem.setChapterId(cursor.getLong(columnIndexOrThrow9));
                downloadItem.setChapterName(cursor.getString(columnIndexOrThrow10));
                downloadItem.setSection(cursor.getInt(columnIndexOrThrow11));
                downloadItem.setPlayLen(cursor.getLong(columnIndexOrThrow12));
                downloadItem.setUrl(cursor.getString(columnIndexOrThrow13));
                downloadItem.setDownloadSize(cursor.getLong(columnIndexOrThrow14));
                downloadItem.setTotalLength(cursor.getLong(columnIndexOrThrow15));
                downloadItem.setPicDownloadSize(cursor.getLong(columnIndexOrThrow16));
                downloadItem.setPicTotalSize(cursor.getLong(columnIndexOrThrow17));
                downloadItem.setLastModify(cursor.getString(columnIndexOrThrow18));
                downloadItem.setDate(cursor.getLong(columnIndexOrThrow19));
                downloadItem.setEncrypt(cursor.getInt(columnIndexOrThrow20));
                downloadItem.setEncryptChapterName(cursor.getString(columnIndexOrThrow21));
                downloadItem.setAccountUserId(cursor.getString(columnIndexOrThrow22));
                downloadItem.setFileDirPath(cursor.getString(columnIndexOrThrow23));
                downloadItem.setPayType(cursor.getInt(columnIndexOrThrow24));
                downloadItem.setIsInteraction(cursor.getInt(columnIndexOrThrow25));
                downloadItem.setIsPreDownload(cursor.getInt(columnIndexOrThrow26));
                downloadItem.setCocosVersion(cursor.getString(columnIndexOrThrow27));
                downloadItem.setFileMd5(cursor.getString(columnIndexOrThrow28));
            } else {
                downloadItem = null;
            }
            // The result is null when no row passed the mission and account tests, and otherwise
            // the first row that did.
            return downloadItem;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Same lookup with two account substrings: a row passes when either value appears in
     * account_user_id or the column is NULL. With accountUserId "7" and secAccountUserId null, the
     * second LIKE is never true, so the result matches findByMissionIdAndAccountUser called with
     * "7".
     */
    @Override
    public DownloadItem findByMissionIdAndAccountUsers(String missionId, String accountUserId, String secAccountUserId) {
        DownloadItem downloadItem;
        // Parameter positions: 1 mission_id, 2 first account substring, 3 second account
        // substring. The three account alternatives are grouped in parentheses so that mission_id
        // = ? applies to each of them.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download_audio WHERE mission_id = ? AND (account_user_id LIKE '%' || ? || '%' OR account_user_id LIKE '%' || ? || '%' OR account_user_id IS NULL)", 3);
        if (missionId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, missionId);
        }
        if (accountUserId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, accountUserId);
        }
        if (secAccountUserId == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, secAccountUserId);
        }
        Cursor cursor = this.__db.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("auto_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mission_id");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("download_status");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("entity_id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("entity_name");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("entity_cover");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("resource_flag");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("total_section");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("audio_id");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("audio_name");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("audio_section");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("play_len");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("down_url");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("down_progress");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("total_size");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("pic_download_size");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("picTotalSize");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("lastModify");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("date");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("encrypt");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("encrypt_audio_name");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("account_user_id");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("audio_path");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("pay_type");
            int columnIndexOrThrow25 = cursor.getColumnIndexOrThrow("is_interaction");
            int columnIndexOrThrow26 = cursor.getColumnIndexOrThrow("is_pre_download");
            int columnIndexOrThrow27 = cursor.getColumnIndexOrThrow("cocos_version");
            int columnIndexOrThrow28 = cursor.getColumnIndexOrThrow("file_md5");
            // As in the other find methods, only the first qualifying row is read and any further
            // matches are ignored.
            if (cursor.moveToFirst()) {
                downloadItem = new DownloadItem();
                downloadItem.setAuto_id(cursor.getLong(columnIndexOrThrow));
                downloadItem.setMissionId(cursor.getString(columnIndexOrThrow2));
                downloadItem.setStatus(cursor.getInt(columnIndexOrThrow3));
                downloadItem.setEntityId(cursor.getLong(columnIndexOrThrow4));
                downloadItem.setEntityName(cursor.getString(columnIndexOrThrow5));
                downloadItem.setEntityCover(cursor.getString(columnIndexOrThrow6));
                downloadItem.setResourceFlag(cursor.getInt(columnIndexOrThrow7));
                downloadItem.setTotalSection(cursor.getInt(columnIndexOrThrow8));
                downloadItem.setChapterId(cursor.getLong(columnIndexOrThrow9));
                downloadItem.setChapterName(cursor.getString(columnIndexOrThrow10));
                downloadItem.setSection(cursor.getInt(columnIndexOrThrow11));
                downloadItem.setPlayLen(cursor.getLong(columnIndexOrThrow12));
                downloadItem.setUrl(cursor.getString(columnIndexOrThrow13));
                downloadItem.setDownloadSize(cursor.getLong(columnIndexOrThrow14));
                downloadItem.setTotalLength(cursor.getLong(columnIndexOrThrow15));
                downloadItem.setPicDownloadSize(cursor.getLong(columnIndexOrThrow16));
                downloadItem.setPicTotalSize(cursor.getLong(columnIndexOrThrow17));
                downloadItem.setLastModify(cursor.getString(columnIndexOrThrow18));
                downloadItem.setDate(cursor.getLong(columnIndexOrThrow19));
                downloadItem.setEncrypt(cursor.getInt(columnIndexOrThrow20));
                downloadItem.setEncryptChapterName(cursor.getString(columnIndexOrThrow21));
                downloadItem.setAccountUserId(cursor.getString(columnIndexOrThrow22));
                downloadItem.setFileDirPath(cursor.getString(columnIndexOrThrow23));
                downloadItem.setPayType(cursor.getInt(columnIndexOrThrow24));
                downloadItem.setIsInteraction(cursor.getInt(columnIndexOrThrow25));
                downloadItem.setIsPreDownload(cursor.getInt(columnIndexOrThrow26));
                downloadItem.setCocosVersion(cursor.getString(columnIndexOrThrow27));
                downloadItem.setFileMd5(cursor.getString(columnIndexOrThrow28));
            } else {
                downloadItem = null;
            }
            return downloadItem;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Like findByMissionIdAndAccountUsers, but the row must also have download_status 5 and an
     * is_pre_download other than 1. A row whose is_pre_download is NULL fails that test as well,
     * because NULL <> 1 is not true in SQL.
     */
    @Override
    public DownloadItem findFinishedByMissionId(String missionId, String accountUserId, String secAccountUserId) {
        DownloadItem downloadItem;
        // Three arguments, in the order mission_id, first account, second account. The status and
        // pre-download tests are literals, not parameters.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download_audio WHERE mission_id = ? AND download_status = 5 AND is_pre_download <> 1 AND (account_user_id LIKE '%' || ? || '%' OR account_user_id LIKE '%' || ? || '%' OR account_user_id IS NULL)", 3);
        if (missionId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, missionId);
        }
        if (accountUserId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, accountUserId);
        }
        if (secAccountUserId == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, secAccountUserId);
        }
        Cursor cursor = this.__db.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("auto_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mission_id");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("download_status");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("entity_id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("entity_name");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("entity_cover");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("resource_flag");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("total_section");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("audio_id");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("audio_name");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("audio_section");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("play_len");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("down_url");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("down_progress");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("total_size");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("pic_download_size");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("picTotalSize");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("lastModify");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("date");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("encrypt");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("encrypt_audio_name");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("account_user_id");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("audio_path");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("pay_type");
            int columnIndexOrThrow25 = cursor.getColumnIndexOrThrow("is_interaction");
            int columnIndexOrThrow26 = cursor.getColumnIndexOrThrow("is_pre_download");
            int columnIndexOrThrow27 = cursor.getColumnIndexOrThrow("cocos_version");
            int columnIndexOrThrow28 = cursor.getColumnIndexOrThrow("file_md5");
            // null comes back both when no row has this mission_id and when one exists but fails
            // the status, pre-download or account tests, so a null result does not tell these
            // cases apart.
            if (cursor.moveToFirst()) {
                downloadItem = new DownloadItem();
                downloadItem.setAuto_id(cursor.getLong(columnIndexOrThrow));
                downloadItem.setMissionId(cursor.getString(columnIndexOrThrow2));
                downloadItem.setStatus(cursor.getInt(columnIndexOrThrow3));
                downloadItem.setEntityId(cursor.getLong(columnIndexOrThrow4));
                downloadItem.setEntityName(cursor.getString(columnIndexOrThrow5));
                downloadItem.setEntityCover(cursor.getString(columnIndexOrThrow6));
                downloadItem.setResourceFlag(cursor.getInt(columnIndexOrThrow7));
                downloadItem.setTotalSection(cursor.getInt(columnIndexOrThrow8));
                downloadItem.setChapterId(cursor.getLong(columnIndexOrThrow9));
                downloadItem.setChapterName(cursor.getString(columnIndexOrThrow10));
                downloadItem.setSection(cursor.getInt(columnIndexOrThrow11));
                downloadItem.setPlayLen(cursor.getLong(columnIndexOrThrow12));
                downloadItem.setUrl(cursor.getString(columnIndexOrThrow13));
                downloadItem.setDownloadSize(cursor.getLong(columnIndexOrThrow14));
                downloadItem.setTotalLength(cursor.getLong(columnIndexOrThrow15));
                downloadItem.setPicDownloadSize(cursor.getLong(columnIndexOrThrow16));
                downloadItem.setPicTotalSize(cursor.getLong(columnIndexOrThrow17));
                downloadItem.setLastModify(cursor.getString(columnIndexOrThrow18));
                downloadItem.setDate(cursor.getLong(columnIndexOrThrow19));
                downloadItem.setEncrypt(cursor.getInt(columnIndexOrThrow20));
                downloadItem.setEncryptChapterName(cursor.getString(columnIndexOrThrow21));
                downloadItem.setAccountUserId(cursor.getString(columnIndexOrThrow22));
                downloadItem.setFileDirPath(cursor.getString(columnIndexOrThrow23));
                downloadItem.setPayType(cursor.getInt(columnIndexOrThrow24));
                downloadItem.setIsInteraction(cursor.getInt(columnIndexOrThrow25));
                downloadItem.setIsPreDownload(cursor.getInt(columnIndexOrThrow26));
                downloadItem.setCocosVersion(cursor.getString(columnIndexOrThrow27));
                downloadItem.setFileMd5(cursor.getString(columnIndexOrThrow28));
            } else {
                downloadItem = null;
            }
            return downloadItem;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns every row whose encrypt column is 0, across all accounts, statuses and pre-download
     * flags. A row with encrypt NULL is not returned, because NULL = 0 is not true.
     */
    @Override
    public List<DownloadItem> getUnencryptedItems() {
        // No placeholders, so acquire gets an argument count of 0 and nothing is bound before the
        // query runs.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download_audio WHERE encrypt = 0", 0);
        Cursor cursor = this.__db.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("auto_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mission_id");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("download_status");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("entity_id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("entity_name");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("entity_cover");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("resource_flag");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("total_section");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("audio_id");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("audio_name");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("audio_section");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("play_len");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("down_url");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("down_progress");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("total_size");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("pic_download_size");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("picTotalSize");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("lastModify");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("date");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("encrypt");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("encrypt_audio_name");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("account_user_id");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("audio_path");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("pay_type");
            int columnIndexOrThrow25 = cursor.getColumnIndexOrThrow("is_interaction");
            int columnIndexOrThrow26 = cursor.getColumnIndexOrThrow("is_pre_download");
            int columnIndexOrThrow27 = cursor.getColumnIndexOrThrow("cocos_version");
            int columnIndexOrThrow28 = cursor.getColumnIndexOrThrow("file_md5");
            // The list is sized from getCount(), the number of rows in the result, so adding them
            // never grows it. A query with zero rows gives an empty list.
            List<DownloadItem> arrayList = new ArrayList<>(cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one and
            // the loop stops after the last row. Each pass builds a fresh DownloadItem, so no two
            // list entries share an object.
            while (cursor.moveToNext()) {
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.setAuto_id(cursor.getLong(columnIndexOrThrow));
                downloadItem.setMissionId(cursor.getString(columnIndexOrThrow2));
                downloadItem.setStatus(cursor.getInt(columnIndexOrThrow3));
                downloadItem.setEntityId(cursor.getLong(columnIndexOrThrow4));
                downloadItem.setEntityName(cursor.getString(columnIndexOrThrow5));
                downloadItem.setEntityCover(cursor.getString(columnIndexOrThrow6));
                downloadItem.setResourceFlag(cursor.getInt(columnIndexOrThrow7));
                downloadItem.setTotalSection(cursor.getInt(columnIndexOrThrow8));
                downloadItem.setChapterId(cursor.getLong(columnIndexOrThrow9));
                downloadItem.setChapterName(cursor.getString(columnIndexOrThrow10));
                downloadItem.setSection(cursor.getInt(columnIndexOrThrow11));
                downloadItem.setPlayLen(cursor.getLong(columnIndexOrThrow12));
                downloadItem.setUrl(cursor.getString(columnIndexOrThrow13));
                downloadItem.setDownloadSize(cursor.getLong(columnIndexOrThrow14));
                downloadItem.setTotalLength(cursor.getLong(columnIndexOrThrow15));
                downloadItem.setPicDownloadSize(cursor.getLong(columnIndexOrThrow16));
                downloadItem.setPicTotalSize(cursor.getLong(columnIndexOrThrow17));
                downloadItem.setLastModify(cursor.getString(columnIndexOrThrow18));
                downloadItem.setDate(cursor.getLong(columnIndexOrThrow19));
                downloadItem.setEncrypt(cursor.getInt(columnIndexOrThrow20));
                downloadItem.setEncryptChapterName(cursor.getString(columnIndexOrThrow21));
                downloadItem.setAccountUserId(cursor.getString(columnIndexOrThrow22));
                downloadItem.setFileDirPath(cursor.getString(columnIndexOrThrow23));
                downloadItem.setPayType(cursor.getInt(columnIndexOrThrow24));
                downloadItem.setIsInteraction(cursor.getInt(columnIndexOrThrow25));
                downloadItem.setIsPreDownload(cursor.getInt(columnIndexOrThrow26));
                downloadItem.setCocosVersion(cursor.getString(columnIndexOrThrow27));
                downloadItem.setFileMd5(cursor.getString(columnIndexOrThrow28));
                arrayList.add(downloadItem);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Reads the whole table into memory, one DownloadItem per row, with no filter and no ORDER BY,
     * so the order of the list is whatever SQLite yields.
     */
    @Override
    public List<DownloadItem> getAllItems() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download_audio", 0);
        Cursor cursor = this.__db.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("auto_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mission_id");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("download_status");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("entity_id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("entity_name");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("entity_cover");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("resource_flag");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("total_section");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("audio_id");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("audio_name");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("audio_section");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("play_len");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("down_url");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("down_progress");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("total_size");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("pic_download_size");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("picTotalSize");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("lastModify");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("date");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("encrypt");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("encrypt_audio_name");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("account_user_id");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("audio_path");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("pay_type");
            int columnIndexOrThrow25 = cursor.getColumnIndexOrThrow("is_interaction");
            int columnIndexOrThrow26 = cursor.getColumnIndexOrThrow("is_pre_download");
            int columnIndexOrThrow27 = cursor.getColumnIndexOrThrow("cocos_version");
            int columnIndexOrThrow28 = cursor.getColumnIndexOrThrow("file_md5");
            // For a large table, getCount() makes the cursor count every row before the loop
            // starts, and the list then holds them all at once.
            List<DownloadItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.setAuto_id(cursor.getLong(columnIndexOrThrow));
                downloadItem.setMissionId(cursor.getString(columnIndexOrThrow2));
                downloadItem.setStatus(cursor.getInt(columnIndexOrThrow3));
                downloadItem.setEntityId(cursor.getLong(columnIndexOrThrow4));
                downloadItem.setEntityName(cursor.getString(columnIndexOrThrow5));
                downloadItem.setEntityCover(cursor.getString(columnIndexOrThrow6));
                downloadItem.setResourceFlag(cursor.getInt(columnIndexOrThrow7));
                downloadItem.setTotalSection(cursor.getInt(columnIndexOrThrow8));
                downloadItem.setChapterId(cursor.getLong(columnIndexOrThrow9));
                downloadItem.setChapterName(cursor.getString(columnIndexOrThrow10));
                downloadItem.setSection(cursor.getInt(columnIndexOrThrow11));
                downloadItem.setPlayLen(cursor.getLong(columnIndexOrThrow12));
                downloadItem.setUrl(cursor.getString(columnIndexOrThrow13));
                downloadItem.setDownloadSize(cursor.getLong(columnIndexOrThrow14));
                downloadItem.setTotalLength(cursor.getLong(columnIndexOrThrow15));
                downloadItem.setPicDownloadSize(cursor.getLong(columnIndexOrThrow16));
                downloadItem.setPicTotalSize(cursor.getLong(columnIndexOrThrow17));
                downloadItem.setLastModify(cursor.getString(columnIndexOrThrow18));
                downloadItem.setDate(cursor.getLong(columnIndexOrThrow19));
                downloadItem.setEncrypt(cursor.getInt(columnIndexOrThrow20));
                downloadItem.setEncryptChapterName(cursor.getString(columnIndexOrThrow21));
                downloadItem.setAccountUserId(cursor.getString(columnIndexOrThrow22));
                downloadItem.setFileDirPath(cursor.getString(columnIndexOrThrow23));
                downloadItem.setPayType(cursor.getInt(columnIndexOrThrow24));
                downloadItem.setIsInteraction(cursor.getInt(columnIndexOrThrow25));
                downloadItem.setIsPreDownload(cursor.getInt(columnIndexOrThrow26));
                downloadItem.setCocosVersion(cursor.getString(columnIndexOrThrow27));
                downloadItem.setFileMd5(cursor.getString(columnIndexOrThrow28));
                arrayList.add(downloadItem);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * This returns one row per entity_id among rows with status 5 that pass the pre-download and
     * account filters. The caller owns the returned Cursor and must close it. Unlike the
     * list-returning methods, this method neither closes the cursor nor calls query.release().
     */
    @Override
    public Cursor queryFinishedEntitySummaries(String accountUserId, String secAccountUserId) {
        // Result column positions are 0 COUNT(entity_id), 1 SUM(total_size), then entity_id at 2
        // through is_pre_download at 13 in the order listed. Three qualifying rows with entity_id
        // 7 and total_size 100, 200 and 300 yield one row with 3 at position 0 and 600 at position
        // 1. The columns outside the aggregates are taken by SQLite from one row of each group.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(entity_id),SUM(total_size),entity_id,entity_name,entity_cover,resource_flag,total_section,mission_id,down_progress,pic_download_size,picTotalSize,account_user_id,is_interaction,is_pre_download FROM download_audio WHERE download_status = 5 AND is_pre_download <> 1 AND (account_user_id LIKE '%' || ? || '%' OR account_user_id LIKE '%' || ? || '%' OR account_user_id IS NULL) GROUP BY entity_id ORDER BY date DESC", 2);
        // Positions 1 and 2 are the two account substrings. A null argument disables its LIKE
        // alternative rather than matching every account.
        if (accountUserId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, accountUserId);
        }
        if (secAccountUserId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, secAccountUserId);
        }
        // The cursor goes back positioned before the first row. The caller reads its columns by
        // the positions listed for the SELECT above.
        return this.__db.query(query);
    }

    /**
     * Lists the rows of one entity_id that have status 5, an is_pre_download other than 1, and
     * pass the two-substring account filter. They are sorted by audio_section from lowest, and
     * rows with equal audio_section have no further sort key.
     */
    @Override
    public List<DownloadItem> getFinishedItemsByEntityId(long entityId, String accountUserId, String secAccountUserId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download_audio WHERE entity_id = ? AND download_status = 5 AND is_pre_download <> 1 AND (account_user_id LIKE '%' || ? || '%' OR account_user_id LIKE '%' || ? || '%' OR account_user_id IS NULL) ORDER BY audio_section ASC", 3);
        // entityId is a primitive long, so it is bound with bindLong and needs no null check.
        // Positions 2 and 3 carry the account substrings.
        query.bindLong(1, entityId);
        if (accountUserId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, accountUserId);
        }
        if (secAccountUserId == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, secAccountUserId);
        }
        Cursor cursor = this.__db.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("auto_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mission_id");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("download_status");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("entity_id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("entity_name");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("entity_cover");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("resource_flag");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("total_section");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("audio_id");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("audio_name");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("audio_section");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("play_len");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("down_url");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("down_progress");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("total_size");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("pic_download_size");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("picTotalSize");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("lastModify");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("date");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("encrypt");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("encrypt_audio_name");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("account_user_id");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("audio_path");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("pay_type");
            int columnIndexOrThrow25 = cursor.getColumnIndexOrThrow("is_interaction");
            int columnIndexOrThrow26 = cursor.getColumnIndexOrThrow("is_pre_download");
            int columnIndexOrThrow27 = cursor.getColumnIndexOrThrow("cocos_version");
            int columnIndexOrThrow28 = cursor.getColumnIndexOrThrow("file_md5");
            // The list keeps the cursor order, so the items come back in ascending audio_section.
            List<DownloadItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.setAuto_id(cursor.getLong(columnIndexOrThrow));
                downloadItem.setMissionId(cursor.getString(columnIndexOrThrow2));
                downloadItem.setStatus(cursor.getInt(columnIndexOrThrow3));
                downloadItem.setEntityId(cursor.getLong(columnIndexOrThrow4));
                downloadItem.setEntityName(cursor.getString(columnIndexOrThrow5));
                downloadItem.setEntityCover(cursor.getString(columnIndexOrThrow6));
                downloadItem.setResourceFlag(cursor.getInt(columnIndexOrThrow7));
                downloadItem.setTotalSection(cursor.getInt(columnIndexOrThrow8));
                downloadItem.setChapterId(cursor.getLong(columnIndexOrThrow9));
                downloadItem.setChapterName(cursor.getString(columnIndexOrThrow10));
                downloadItem.setSection(cursor.getInt(columnIndexOrThrow11));
                downloadItem.setPlayLen(cursor.getLong(columnIndexOrThrow12));
                downloadItem.setUrl(cursor.getString(columnIndexOrThrow13));
                downloadItem.setDownloadSize(cursor.getLong(columnIndexOrThrow14));
                downloadItem.setTotalLength(cursor.getLong(columnIndexOrThrow15));
                downloadItem.setPicDownloadSize(cursor.getLong(columnIndexOrThrow16));
                downloadItem.setPicTotalSize(cursor.getLong(columnIndexOrThrow17));
                downloadItem.setLastModify(cursor.getString(columnIndexOrThrow18));
                downloadItem.setDate(cursor.getLong(columnIndexOrThrow19));
                downloadItem.setEncrypt(cursor.getInt(columnIndexOrThrow20));
                downloadItem.setEncryptChapterName(cursor.getString(columnIndexOrThrow21));
                downloadItem.setAccountUserId(cursor.getString(columnIndexOrThrow22));
                downloadItem.setFileDirPath(cursor.getString(columnIndexOrThrow23));
                downloadItem.setPayType(cursor.getInt(columnIndexOrThrow24));
                downloadItem.setIsInteraction(cursor.getInt(columnIndexOrThrow25));
                downloadItem.setIsPreDownload(cursor.getInt(columnIndexOrThrow26));
                downloadItem.setCocosVersion(cursor.getString(columnIndexOrThrow27));
                downloadItem.setFileMd5(cursor.getString(columnIndexOrThrow28));
                arrayList.add(downloadItem);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns an open one-column cursor of entity_id values for rows with the given resource_flag
     * and an is_pre_download other than 1. There is no DISTINCT and no account filter, so an
     * entity with four such rows appears four times.
     */
    @Override
    public Cursor queryEntityIdsByResourceFlag(int resourceFlag) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT entity_id FROM download_audio WHERE resource_flag = ? AND is_pre_download <> 1", 1);
        query.bindLong(1, resourceFlag);
        return this.__db.query(query);
    }

    /**
     * Uses the same filter as queryEntityIdsByResourceFlag but returns entity_name in column 0,
     * one value per matching row. Duplicates are kept, and a name stored as NULL comes back as
     * NULL.
     */
    @Override
    public Cursor queryEntityNamesByResourceFlag(int resourceFlag) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT entity_name FROM download_audio WHERE resource_flag = ? AND is_pre_download <> 1", 1);
        query.bindLong(1, resourceFlag);
        return this.__db.query(query);
    }

    /**
     * Lists rows whose download_status is 1, 2, 3 or 6, whose is_pre_download is not 1, and whose
     * account passes the two-substring filter or is NULL. With no ORDER BY, the list order is
     * unspecified.
     */
    @Override
    public List<DownloadItem> getInProgressItems(String accountUserId, String secAccountUserId) {
        // IN(1,2,3,6) is the only status test, so a row with status 4, 5 or any other value is
        // left out, and so is a row whose status is NULL.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download_audio WHERE download_status IN(1,2,3,6) AND is_pre_download <> 1 AND (account_user_id LIKE '%' || ? || '%' OR account_user_id LIKE '%' || ? || '%' OR account_user_id IS NULL)", 2);
        if (accountUserId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, accountUserId);
        }
        if (secAccountUserId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, secAccountUserId);
        }
        Cursor cursor = this.__db.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("auto_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mission_id");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("download_status");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("entity_id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("entity_name");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("entity_cover");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("resource_flag");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("total_section");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("audio_id");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("audio_name");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("audio_section");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("play_len");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("down_url");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("down_progress");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("total_size");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("pic_download_size");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("picTotalSize");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("lastModify");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("date");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("encrypt");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("encrypt_audio_name");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("account_user_id");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("audio_path");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("pay_type");
            int columnIndexOrThrow25 = cursor.getColumnIndexOrThrow("is_interaction");
            int columnIndexOrThrow26 = cursor.getColumnIndexOrThrow("is_pre_download");
            int columnIndexOrThrow27 = cursor.getColumnIndexOrThrow("cocos_version");
            int columnIndexOrThrow28 = cursor.getColumnIndexOrThrow("file_md5");
            List<DownloadItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.setAuto_id(cursor.getLong(columnIndexOrThrow));
                downloadItem.setMissionId(cursor.getString(columnIndexOrThrow2));
                downloadItem.setStatus(cursor.getInt(columnIndexOrThrow3));
                downloadItem.setEntityId(cursor.getLong(columnIndexOrThrow4));
                downloadItem.setEntityName(cursor.getString(columnIndexOrThrow5));
                downloadItem.setEntityCover(cursor.getString(columnIndexOrThrow6));
                downloadItem.setResourceFlag(cursor.getInt(columnIndexOrThrow7));
                downloadItem.setTotalSection(cursor.getInt(columnIndexOrThrow8));
                downloadItem.setChapterId(cursor.getLong(columnIndexOrThrow9));
                downloadItem.setChapterName(cursor.getString(columnIndexOrThrow10));
                downloadItem.setSection(cursor.getInt(columnIndexOrThrow11));
                downloadItem.setPlayLen(cursor.getLong(columnIndexOrThrow12));
                downloadItem.setUrl(cursor.getString(columnIndexOrThrow13));
                downloadItem.setDownloadSize(cursor.getLong(columnIndexOrThrow14));
                downloadItem.setTotalLength(cursor.getLong(columnIndexOrThrow15));
                downloadItem.setPicDownloadSize(cursor.getLong(columnIndexOrThrow16));
                downloadItem.setPicTotalSize(cursor.getLong(columnIndexOrThrow17));
                downloadItem.setLastModify(cursor.getString(columnIndexOrThrow18));
                downloadItem.setDate(cursor.getLong(columnIndexOrThrow19));
                downloadItem.setEncrypt(cursor.getInt(columnIndexOrThrow20));
                downloadItem.setEncryptChapterName(cursor.getString(columnIndexOrThrow21));
                downloadItem.setAccountUserId(cursor.getString(columnIndexOrThrow22));
                downloadItem.setFileDirPath(cursor.getString(columnIndexOrThrow23));
                downloadItem.setPayType(cursor.getInt(columnIndexOrThrow24));
                downloadItem.setIsInteraction(cursor.getInt(columnIndexOrThrow25));
                downloadItem.setIsPreDownload(cursor.getInt(columnIndexOrThrow26));
                downloadItem.setCocosVersion(cursor.getString(columnIndexOrThrow27));
                downloadItem.setFileMd5(cursor.getString(columnIndexOrThrow28));
                arrayList.add(downloadItem);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Groups the rows that getInProgressItems would return by entity_id and returns an open cursor
     * with three columns: 0 COUNT(entity_id), 1 entity_id, 2 entity_name. Two status-2 rows and
     * one status-6 row for entity 9 give one cursor row with count 3. Groups are ordered by date
     * ascending, the reverse of queryFinishedEntitySummaries.
     */
    @Override
    public Cursor queryInProgressEntitySummaries(String accountUserId, String secAccountUserId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(entity_id),entity_id,entity_name FROM download_audio WHERE download_status IN(1,2,3,6) AND is_pre_download <> 1 AND (account_user_id LIKE '%' || ? || '%' OR account_user_id LIKE '%' || ? || '%' OR account_user_id IS NULL) GROUP BY entity_id ORDER BY date ASC", 2);
        if (accountUserId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, accountUserId);
        }
        if (secAccountUserId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, secAccountUserId);
        }
        // The cursor is handed back unread. Its row count equals the number of distinct entity_id
        // values among the qualifying rows.
        return this.__db.query(query);
    }

    /**
     * Returns every row of one entity_id regardless of status, account or pre-download flag, in no
     * set order. An entity with no rows gives an empty list.
     */
    @Override
    public List<DownloadItem> getItemsByEntityId(long entityId) {
        // One placeholder, bound with the primitive entityId on the next line. The trailing space
        // in the SQL has no effect.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download_audio WHERE entity_id = ? ", 1);
        query.bindLong(1, entityId);
        Cursor cursor = this.__db.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("auto_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mission_id");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("download_status");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("entity_id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("entity_name");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("entity_cover");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("resource_flag");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("total_section");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("audio_id");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("audio_name");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("audio_section");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("play_len");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("down_url");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("down_progress");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("total_size");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("pic_download_size");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("picTotalSize");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("lastModify");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("date");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("encrypt");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("encrypt_audio_name");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("account_user_id");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("audio_path");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("pay_type");
            int columnIndexOrThrow25 = cursor.getColumnIndexOrThrow("is_interaction");
            int columnIndexOrThrow26 = cursor.getColumnIndexOrThrow("is_pre_download");
            int columnIndexOrThrow27 = cursor.getColumnIndexOrThrow("cocos_version");
            int columnIndexOrThrow28 = cursor.getColumnIndexOrThrow("file_md5");
            // With no status filter here, the list covers rows at every download_status, so
            // callers needing only one status must check getStatus on each item.
            List<DownloadItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.setAuto_id(cursor.getLong(columnIndexOrThrow));
                downloadItem.setMissionId(cursor.getString(columnIndexOrThrow2));
                downloadItem.setStatus(cursor.getInt(columnIndexOrThrow3));
                downloadItem.setEntityId(cursor.getLong(columnIndexOrThrow4));
                downloadItem.setEntityName(cursor.getString(columnIndexOrThrow5));
                downloadItem.setEntityCover(cursor.getString(columnIndexOrThrow6));
                downloadItem.setResourceFlag(cursor.getInt(columnIndexOrThrow7));
                downloadItem.setTotalSection(cursor.getInt(columnIndexOrThrow8));
                downloadItem.setChapterId(cursor.getLong(columnIndexOrThrow9));
                downloadItem.setChapterName(cursor.getString(columnIndexOrThrow10));
                downloadItem.setSection(cursor.getInt(columnIndexOrThrow11));
                downloadItem.setPlayLen(cursor.getLong(columnIndexOrThrow12));
                downloadItem.setUrl(cursor.getString(columnIndexOrThrow13));
                downloadItem.setDownloadSize(cursor.getLong(columnIndexOrThrow14));
                downloadItem.setTotalLength(cursor.getLong(columnIndexOrThrow15));
                downloadItem.setPicDownloadSize(cursor.getLong(columnIndexOrThrow16));
                downloadItem.setPicTotalSize(cursor.getLong(columnIndexOrThrow17));
                downloadItem.setLastModify(cursor.getString(columnIndexOrThrow18));
                downloadItem.setDate(cursor.getLong(columnIndexOrThrow19));
                downloadItem.setEncrypt(cursor.getInt(columnIndexOrThrow20));
                downloadItem.setEncryptChapterName(cursor.getString(columnIndexOrThrow21));
                downloadItem.setAccountUserId(cursor.getString(columnIndexOrThrow22));
                downloadItem.setFileDirPath(cursor.getString(columnIndexOrThrow23));
                downloadItem.setPayType(cursor.getInt(columnIndexOrThrow24));
                downloadItem.setIsInteraction(cursor.getInt(columnIndexOrThrow25));
                downloadItem.setIsPreDownload(cursor.getInt(columnIndexOrThrow26));
                downloadItem.setCocosVersion(cursor.getString(columnIndexOrThrow27));
                downloadItem.setFileMd5(cursor.getString(columnIndexOrThrow28));
                arrayList.add(downloadItem);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns rows whose status is anything but 5 and whose account_user_id contains the argument.
     * Unlike the other account filters, there is no IS NULL alternative, so rows with no account
     * are left out, and a null argument yields an empty list. A row with NULL download_status is
     * also left out, since NULL <> 5 is not true.
     */
    @Override
    public List<DownloadItem> getUnfinishedItemsByAccountUser(String accountUserId) {
        // A single placeholder, the account substring. The status test is the literal 5, and there
        // is no pre-download test, so rows with is_pre_download 1 can appear here.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download_audio WHERE download_status <> 5 AND account_user_id LIKE '%' || ? || '%' ", 1);
        if (accountUserId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, accountUserId);
        }
        Cursor cursor = this.__db.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("auto_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mission_id");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("download_status");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("entity_id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("entity_name");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("entity_cover");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("resource_flag");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("total_section");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("audio_id");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("audio_name");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("audio_section");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("play_len");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("down_url");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("down_progress");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("total_size");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("pic_download_size");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("picTotalSize");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("lastModify");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("date");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("encrypt");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("encrypt_audio_name");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("account_user_id");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("audio_path");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("pay_type");
            int columnIndexOrThrow25 = cursor.getColumnIndexOrThrow("is_interaction");
            int columnIndexOrThrow26 = cursor.getColumnIndexOrThrow("is_pre_download");
            int columnIndexOrThrow27 = cursor.getColumnIndexOrThrow("cocos_version");
            int columnIndexOrThrow28 = cursor.getColumnIndexOrThrow("file_md5");
            // The loop that follows copies all 28 columns of each row, as the other list methods
            // do, before adding the item to the list.
            List<DownloadItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.setAuto_id(cursor.getLong(columnIndexOrThrow));
                downloadItem.setMissionId(cursor.getString(columnIndexOrThrow2));
                downloadItem.setStatus(cursor.getInt(columnIndexOrThrow3));
                downloadItem.setEntityId(cursor.getLong(columnIndexOrThrow4));
                downloadItem.setEntityName(cursor.getString(columnIndexOrThrow5));
                downloadItem.setEntityCover(cursor.getString(columnIndexOrThrow6));
                downloadItem.setResourceFlag(cursor.getInt(columnIndexOrThrow7));
                downloadItem.setTotalSection(cursor.getInt(columnIndexOrThrow8));
                downloadItem.setChapterId(cursor.getLong(columnIndexOrThrow9));
                downloadItem.setChapterName(cursor.getString(columnIndexOrThrow10));
                downloadItem.setSection(cursor.getInt(columnIndexOrThrow11));
                downloadItem.setPlayLen(cursor.getLong(columnIndexOrThrow12));
                downloadItem.setUrl(cursor.getString(columnIndexOrThrow13));
                downloadItem.setDownloadSize(cursor.getLong(columnIndexOrThrow14));
                downloadItem.setTotalLength(cursor.getLong(columnIndexOrThrow15));
                downloadItem.setPicDownloadSize(cursor.getLong(columnIndexOrThrow16));
                downloadItem.setPicTotalSize(cursor.getLong(columnIndexOrThrow17));
                downloadItem.setLastModify(cursor.getString(columnIndexOrThrow18));
                downloadItem.setDate(cursor.getLong(columnIndexOrThrow19));
                downloadItem.setEncrypt(cursor.getInt(columnIndexOrThrow20));
                downloadItem.setEncryptChapterName(cursor.getString(columnIndexOrThrow21));
                downloadItem.setAccountUserId(cursor.getString(columnIndexOrThrow22));
                downloadItem.setFileDirPath(cursor.getString(columnIndexOrThrow23));
                downloadItem.setPayType(cursor.getInt(columnIndexOrThrow24));
                downloadItem.setIsInteraction(cursor.getInt(columnIndexOrThrow25));
                downloadItem.setIsPreDownload(cursor.getInt(columnIndexOrThrow26));
                downloadItem.setCocosVersion(cursor.getString(columnIndexOrThrow27));
                downloadItem.setFileMd5(cursor.getString(columnIndexOrThrow28));
                arrayList.add(downloadItem);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns the rows with is_pre_download equal to 1, the very rows that every is_pre_download
     * <> 1 filter in this class drops. A row with NULL in that column belongs to neither set.
     */
    @Override
    public List<DownloadItem> getPreDownloadItems() {
        // No arguments are bound, and no account or status filter applies, so pre-download rows of
        // every account and status are returned.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download_audio WHERE is_pre_download = 1", 0);
        Cursor cursor = this.__db.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("auto_id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mission_id");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("download_status");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("entity_id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("entity_name");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("entity_cover");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("resource_flag");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("total_section");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("audio_id");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("audio_name");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("audio_section");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("play_len");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("down_url");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("down_progress");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("total_size");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("pic_download_size");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("picTotalSize");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("lastModify");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("date");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("encrypt");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("encrypt_audio_name");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("account_user_id");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("audio_path");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("pay_type");
            int columnIndexOrThrow25 = cursor.getColumnIndexOrThrow("is_interaction");
            int columnIndexOrThrow26 = cursor.getColumnIndexOrThrow("is_pre_download");
            int columnIndexOrThrow27 = cursor.getColumnIndexOrThrow("cocos_version");
            int columnIndexOrThrow28 = cursor.getColumnIndexOrThrow("file_md5");
            // Sized from the result count as in the other list methods. When no row is marked as a
            // pre-download, the method returns an empty list.
            List<DownloadItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.setAuto_id(cursor.getLong(columnIndexOrThrow));
                downloadItem.setMissionId(cursor.getString(columnIndexOrThrow2));
                downloadItem.setStatus(cursor.getInt(columnIndexOrThrow3));
                downloadItem.setEntityId(cursor.getLong(columnIndexOrThrow4));
                downloadItem.setEntityName(cursor.getString(columnIndexOrThrow5));
                downloadItem.setEntityCover(cursor.getString(columnIndexOrThrow6));
                downloadItem.setResourceFlag(cursor.getInt(columnIndexOrThrow7));
                downloadItem.setTotalSection(cursor.getInt(columnIndexOrThrow8));
                downloadItem.setChapterId(cursor.getLong(columnIndexOrThrow9));
                downloadItem.setChapterName(cursor.getString(columnIndexOrThrow10));
                downloadItem.setSection(cursor.getInt(columnIndexOrThrow11));
                downloadItem.setPlayLen(cursor.getLong(columnIndexOrThrow12));
                downloadItem.setUrl(cursor.getString(columnIndexOrThrow13));
                downloadItem.setDownloadSize(cursor.getLong(columnIndexOrThrow14));
                downloadItem.setTotalLength(cursor.getLong(columnIndexOrThrow15));
                downloadItem.setPicDownloadSize(cursor.getLong(columnIndexOrThrow16));
                downloadItem.setPicTotalSize(cursor.getLong(columnIndexOrThrow17));
                downloadItem.setLastModify(cursor.getString(columnIndexOrThrow18));
                downloadItem.setDate(cursor.getLong(columnIndexOrThrow19));
                downloadItem.setEncrypt(cursor.getInt(columnIndexOrThrow20));
                downloadItem.setEncryptChapterName(cursor.getString(columnIndexOrThrow21));
                downloadItem.setAccountUserId(cursor.getString(columnIndexOrThrow22));
                downloadItem.setFileDirPath(cursor.getString(columnIndexOrThrow23));
                downloadItem.setPayType(cursor.getInt(columnIndexOrThrow24));
                downloadItem.setIsInteraction(cursor.getInt(columnIndexOrThrow25));
                downloadItem.setIsPreDownload(cursor.getInt(columnIndexOrThrow26));
                downloadItem.setCocosVersion(cursor.getString(columnIndexOrThrow27));
                downloadItem.setFileMd5(cursor.getString(columnIndexOrThrow28));
                arrayList.add(downloadItem);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
