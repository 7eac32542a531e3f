/*
 * Keeps a full copy of a DownloadItem list in the SD-card database and reads it back. backup drops
 * the table, recreates it and inserts every item in one transaction. restore returns all rows as
 * new items. clearBackup drops the table. Read and write handles are opened lazily under a shared
 * lock. backup and clearBackup close everything when they finish, while restore leaves its handle
 * cached for reuse.
 */
package com.evronia.yayagushi.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.LogUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.download.db.DownloadSdCardDb.DownloadAudioTable;
import com.evronia.yayagushi.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadSdCardBackupsHelper {
    /**
     * Guards opening and closing so two threads never open the helper at the same time or reopen
     * it during close.
     */
    private final Object lock = new Object();

    private DownloadSDCardOpenHelper openHelper;
    /**
     * volatile so the unlocked first read in the getters sees a fully published reference.
     */
    private volatile SQLiteDatabase readableDb;
    private volatile SQLiteDatabase writableDb;

    public DownloadSdCardBackupsHelper(Context context) {
        this.openHelper = new DownloadSDCardOpenHelper(context);
    }

    /**
     * Clears the cached handles before closing, so the next getter reopens instead of returning a
     * closed database.
     */
    private void close() {
        synchronized (lock) {
            readableDb = null;
            writableDb = null;
            openHelper.close();
        }
    }

    /**
     * Double-checked lazy open: the unlocked read is the fast path, and the second read under the
     * lock stops a racing thread from opening a second handle.
     */
    private SQLiteDatabase getWritableDb() {
        SQLiteDatabase db = writableDb;
        if (db == null) {
            synchronized (lock) {
                db = writableDb;
                if (db == null) {
                    db = openHelper.getWritableDatabase();
                    writableDb = db;
                }
            }
        }
        return db;
    }

    /**
     * Same double-checked pattern as getWritableDb, for the read handle used by restore.
     */
    private SQLiteDatabase getReadableDb() {
        SQLiteDatabase db = readableDb;
        if (db == null) {
            synchronized (lock) {
                db = readableDb;
                if (db == null) {
                    db = openHelper.getReadableDatabase();
                    readableDb = db;
                }
            }
        }
        return db;
    }

    /**
     * 清空备份数据表
     * 完成后会调用close方法，释放db资源
     */
    public void clearBackup() {
        try {
            SQLiteDatabase db = getWritableDb();
            // DROP without IF EXISTS throws when the table is already gone; the error is only
            // logged and close still runs. A restore after this hits a missing table and returns
            // null.
            String sql = "DROP TABLE " + DownloadAudioTable.TABLE_NAME;
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.log(Log.INFO, DownloadAudioTable.LOG_TAG, "清空备份数据失败：" + e.toString());
        } finally {
            close();
        }
    }
    /**
     * 备份数据
     * 列表非空时，完成后会调用close方法，释放db资源
     */
    public void backup(List<DownloadItem> providerItemList) {
        // For an empty list nothing is dropped or closed, so the previous backup stays as it was.
        if (CollectionsUtil.isEmpty(providerItemList))
            return;

        try {
            SQLiteDatabase db = getWritableDb();
            String sql;
            // Dropping has its own try so that a missing table, as on a first backup, does not
            // stop the recreate below.
            try {
                sql = "DROP TABLE " + DownloadAudioTable.TABLE_NAME;
                db.execSQL(sql);
            } catch (Exception e) {
                LogUtil.log(Log.INFO, DownloadAudioTable.LOG_TAG, "删除备份数据失败：" + e.toString());
            }
            // Must match the schema in DownloadSDCardOpenHelper.onCreate, because later opens of
            // this file do not recreate it.
            sql = "CREATE TABLE " + DownloadAudioTable.TABLE_NAME + " ("
                    + DownloadAudioTable.DOWNLOAD_STATUS + " " + "INTEGER,"
                    + DownloadAudioTable.ENTITY_ID + " " + "INTEGER,"
                    + DownloadAudioTable.ENTITY_NAME + " " + "TEXT,"
                    + DownloadAudioTable.ENTITY_COVER + " " + "TEXT,"
                    + DownloadAudioTable.RESOURCE_FLAG + " " + "INTEGER,"
                    + DownloadAudioTable.TOTAL_SECTION + " " + "INTEGER,"
                    + DownloadAudioTable.AUDIO_ID + " " + "INTEGER,"
                    + DownloadAudioTable.AUDIO_NAME + " " + "TEXT,"
                    + DownloadAudioTable.AUDIO_SECTION + " " + "INTEGER,"
                    + DownloadAudioTable.PLAY_LEN + " " + "INTEGER,"
                    + DownloadAudioTable.DOWN_URL + " " + "TEXT,"
                    + DownloadAudioTable.DOWN_PROGRESS + " " + "INTEGER,"
                    + DownloadAudioTable.TOTAL_SIZE + " " + "INTEGER,"
                    + DownloadAudioTable.PIC_DOWNLOAD_SIZE + " " + "INTEGER,"
                    + DownloadAudioTable.PIC_TOTAL_SIZE + " " + "INTEGER,"
                    + DownloadAudioTable.LAST_MODIFY + " " + "TEXT,"
                    + DownloadAudioTable.DATE + " " + "INTEGER,"
                    + DownloadAudioTable.ENCRYPT + " " + "INTEGER,"
                    + DownloadAudioTable.ENCRYPT_AUDIO_NAME + " " + "TEXT,"
                    + DownloadAudioTable.ACCOUNT_USER_ID + " " + "TEXT,"
                    + DownloadAudioTable.AUDIO_PATH + " " + "TEXT,"
                    + DownloadAudioTable.PAY_TYPE + " " + "INTEGER,"
                    + DownloadAudioTable.IS_INTERACTION + " " + "INTEGER,"
                    + DownloadAudioTable.IS_PRE_DOWNLOAD + " " + "INTEGER,"
                    + DownloadAudioTable.COCOS_VERSION + " " + "TEXT,"
                    + DownloadAudioTable.FILE_MD5 + " " + "TEXT "
                    + ")";
            db.execSQL(sql);
            // All inserts commit together. SQLiteDatabase.insert returns -1 instead of throwing
            // when a row fails, so a bad row is skipped rather than undoing the rest. The drop and
            // create above run outside this transaction.
            db.beginTransaction();
            try {
                for (DownloadItem item : providerItemList) {
                    sql = DownloadAudioTable.TABLE_NAME;
                    db.insert(sql, null, DownloadAudioTable.toContentValues(item));
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // The preference flag is cleared only after the inserts commit; any earlier exception
            // leaves it as it was.
            PreferencesUtil.getInstance(MainApplication.getInstance().getApplicationContext())
                    .saveFlag("download_audio_db_has_change", false);
        } catch (Exception e) {
            LogUtil.log(Log.INFO, DownloadAudioTable.LOG_TAG, "数据备份失败：" + e.toString());
        } finally {
            // Closes even after a failure, so the next call starts with fresh handles.
            close();
        }
    }

    /**
     * 恢复备份
     */
    public List<DownloadItem> restore() {
        // Stays null if the query throws before the list is made, for example when the table was
        // dropped, so callers get null rather than an empty list.
        List<DownloadItem> providerItems = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDb();
            String sql = DownloadAudioTable.TABLE_NAME;
            cursor = db.query(sql, null, null, null, null, null, null);
            providerItems = new ArrayList();
            // Moves to the first row before the count check; the do-while then reads each row
            // exactly once, and zero rows give an empty list.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    DownloadItem item = DownloadAudioTable.fromCursor(cursor);
                    if (item != null) {
                        providerItems.add(item);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.log(Log.INFO, DownloadAudioTable.LOG_TAG, "恢复备份数据失败：" + e.toString());
        } finally {
            // Only the cursor is closed; the read handle stays cached and is reused by the next
            // restore.
            if (cursor != null)
                cursor.close();
        }
        return providerItems;
    }
}
