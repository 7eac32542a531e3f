/*
 * Opens the SD-card backup database file ".download_audio.db" under Cfg.DB_DIR_PATH at schema
 * version 3. On creation it builds the download_audio table with the column names from
 * DownloadAudioTable. When upgrading from version 1 or 2 it adds the file_md5 column.
 * DownloadSdCardBackupsHelper is its user and reads and writes the table through it.
 */
package com.evronia.yayagushi.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evronia.lib.common.utils.LogUtil;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.SQLiteSdCardOpenHelper;
import com.evronia.yayagushi.download.db.DownloadSdCardDb.DownloadAudioTable;

class DownloadSDCardOpenHelper extends SQLiteSdCardOpenHelper {
    /*package*/
    DownloadSDCardOpenHelper(Context context) {
        // Schema version 3; onUpgrade below handles old versions 1 and 2.
        super(context, ".download_audio.db", Cfg.DB_DIR_PATH, null, 3, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column list must stay identical to the CREATE statement in
        // DownloadSdCardBackupsHelper.backup, which drops and rebuilds this table, and to the keys
        // written by toContentValues. There is no primary key, so duplicate rows are accepted.
        String sql = "CREATE TABLE " + DownloadAudioTable.TABLE_NAME + " ("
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
        // If the statement throws, the error is logged and the transaction ends without success.
        // The table is then missing, and later queries on it fail.
        db.beginTransaction();
        try {
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.log(Log.INFO, DownloadAudioTable.LOG_TAG, "创建备份数据库失败：" + e.toString());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases 1 and 2 fall through to the same step, because file_md5 was the only column added
        // in version 3. Version 3 databases already get it from onCreate.
        switch (oldVersion) {
            case 1:
            case 2:
                // Rows already in the table get NULL for file_md5.
                String sql = "ALTER TABLE " + DownloadAudioTable.TABLE_NAME + " ADD COLUMN " + DownloadAudioTable.FILE_MD5 + " TEXT DEFAULT NULL";
                db.execSQL(sql);
                break;
            default:
                break;
        }
    }
}
