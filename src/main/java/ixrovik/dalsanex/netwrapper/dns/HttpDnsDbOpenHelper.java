/*
 * Keeps one process-wide SQLite database for cached DNS answers, stored at a fixed path under the
 * app's data directory instead of the place SQLiteOpenHelper would pick. getInstance builds the
 * helper once, and the constructor works out that path and creates its folder. getWritableDatabase
 * opens the file itself, reuses the handle while it stays open and writable, and on first open
 * creates the t_dns_ip_list table inside a transaction.
 */
package ixrovik.dalsanex.netwrapper.dns;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * dns缓存数据库
 */
final class HttpDnsDbOpenHelper extends SQLiteOpenHelper {

    public static HttpDnsDbOpenHelper instance;

    private Context context;

    private SQLiteDatabase database = null;

    private File dbFile = null;

    /**
     * Double-checked creation: only the context from the first call is kept, and contexts passed
     * on later calls are ignored.
     */
    public static HttpDnsDbOpenHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpDnsDbOpenHelper.class) {
                if (instance == null) {
                    instance = new HttpDnsDbOpenHelper(context);
                }
            }
        }

        return instance;
    }

    private HttpDnsDbOpenHelper(Context context) {
        // The version 2 given here must stay equal to the hard-coded newVersion in
        // getWritableDatabase, because that method, not the base class, checks and stamps the
        // version.
        super(context, "httpdnscache.db", null, 2);

        this.context = context;
        String packageName = context.getPackageName();
        // Resolves to <data dir>/data/<package>/dnscachedatabases/; mkdirs also creates any
        // missing parent folders.
        File dbDir = new File(Environment.getDataDirectory()
                .getAbsolutePath() + "/data/" + packageName + "/dnscachedatabases/");
        if (!dbDir.exists()) {
            dbDir.mkdirs();
        }

        dbFile = new File(dbDir, "httpdnscache.db");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // 创建ip列表表
        String createTableSql = "Create TABLE t_dns_ip_list"
                + "(id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
                + ",position TEXT"
                + ",ttl TEXT"
                + ",ip TEXT"
                + ",host TEXT"
                + ",ipType INTEGER"
                + ",isOk INTEGER"
                + ",saveTime TEXT);";

        sqLiteDatabase.execSQL(createTableSql);
    }

    /**
     * The overridden getWritableDatabase never goes through the base class's open path, so version
     * changes are sent to migrate, not here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    public void migrate(int oldVersion, int newVersion){
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // Reuse the cached handle only while it is open and writable; otherwise it is closed and
        // dropped, and the file is reopened.
        if (database != null && database.isOpen() && !database.isReadOnly())
            return database;

        if (database != null) {
            if (database.isOpen())
                database.close();
            database = null;
        }

        // The private constructor always sets dbFile, so the file branch is the one taken;
        // create(null) would give a database held in memory.
        if (dbFile == null)
            database = SQLiteDatabase.create(null);
        else {
            database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        }

        int newVersion = 2;

        int oldVersion = database.getVersion();
        if (oldVersion != newVersion) {
            database.beginTransaction();

            // Version 0 means a new file, so the table is created; any other differing version
            // goes to migrate. Either way the file is stamped 2, so this block runs only once per
            // file.
            if (oldVersion == 0) {
                onCreate(database);
            } else {
                migrate(oldVersion, newVersion);
            }
            database.setVersion(newVersion);
            database.setTransactionSuccessful();
            database.endTransaction();
        }

        return database;
    }

}
