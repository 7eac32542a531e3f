package com.evronia.yayagushi.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * SQLiteOpenHelper whose database file lives in a given folder (e.g. on the SD card) instead of
 * the app's databases folder; the folder is created when missing.
 */
public abstract class SQLiteSdCardOpenHelper extends SQLiteOpenHelper {

    public SQLiteSdCardOpenHelper(Context context, String name, String dirPath, SQLiteDatabase.CursorFactory factory,
                                  int version, DatabaseErrorHandler errorHandler) {
        super(context, databaseFile(name, dirPath), factory, version, errorHandler);
    }

    private static String databaseFile(String name, String dirPath) {
        File dir = new File(dirPath);
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }
}
