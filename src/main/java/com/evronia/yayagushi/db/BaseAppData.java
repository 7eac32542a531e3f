/*
 * Defines the app's single Room database, stored in the file yaya.db, which owns the sixteen
 * tables named in its annotation and hands out fifteen DAOs through abstract getters that Room
 * implements. Callers get the one shared instance from getInstance, which builds it on first use
 * from the application context, and then take a DAO from it. isDatabaseReady can be called to
 * force the file open and learn whether opening, including any pending migration, worked.
 */
package com.evronia.yayagushi.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.evronia.yayagushi.db.dao.AdvertEventDao;
import com.evronia.yayagushi.db.dao.DownloadPictureDao;
import com.evronia.yayagushi.db.dao.EntityChapterDao;
import com.evronia.yayagushi.db.dao.EntityDetailDao;
import com.evronia.yayagushi.db.dao.EntityPriceDao;
import com.evronia.yayagushi.db.dao.FilterRecordDao;
import com.evronia.yayagushi.db.dao.JsonCacheDao;
import com.evronia.yayagushi.db.dao.ListenRecordDao;
import com.evronia.yayagushi.db.dao.PlayQueueDao;
import com.evronia.yayagushi.db.dao.PromptToneDao;
import com.evronia.yayagushi.db.dao.RecommEventDao;
import com.evronia.yayagushi.db.dao.SearchItemDao;
import com.evronia.yayagushi.db.dao.StrategyDao;
import com.evronia.yayagushi.db.dao.SubjectElectDao;
import com.evronia.yayagushi.db.entity.AdvertEvent;
import com.evronia.yayagushi.db.entity.DownloadPictureItem;
import com.evronia.yayagushi.db.entity.EntityChapterTable;
import com.evronia.yayagushi.db.entity.EntityDetailTable;
import com.evronia.yayagushi.db.entity.EntityFilterRecordTable;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.entity.FilterRecord;
import com.evronia.yayagushi.db.entity.JsonCache;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.entity.PlayQueueTable;
import com.evronia.yayagushi.db.entity.PromptTone;
import com.evronia.yayagushi.db.entity.RecommEvent;
import com.evronia.yayagushi.db.entity.SearchItem;
import com.evronia.yayagushi.db.entity.StrategyItem;
import com.evronia.yayagushi.db.entity.SubjectElect;
import com.evronia.yayagushi.download.db.DownloadDao;
import com.evronia.yayagushi.download.db.DownloadItem;

/**
 * Version 7 is the schema version Room compares with the one stored in the file; changing any
 * listed entity's columns needs this number raised and a matching migration added in
 * buildDatabase, or Room refuses to open an existing file.
 */
@Database(entities = {StrategyItem.class, JsonCache.class, SearchItem.class, DownloadItem.class, PlayQueueTable.class,
        EntityChapterTable.class, FilterRecord.class, EntityFilterRecordTable.class, EntityDetailTable.class, DownloadPictureItem.class, EntityPriceTable.class,
        ListenRecord.class, AdvertEvent.class, RecommEvent.class, SubjectElect.class, PromptTone.class}, version = 7)
public abstract class BaseAppData extends RoomDatabase {
    // volatile makes a fully built instance visible to threads that read it outside the lock;
    // without it the unlocked first check could see a partly constructed object.
    private static volatile BaseAppData INSTANCE;

    // Room generates the body of each getter; a DAO such as AdvertEventDao_Impl receives this
    // database in its constructor and runs every query through it.
    public abstract SearchItemDao getSearchItemDao();

    public abstract JsonCacheDao getJsonCacheDao();

    public abstract StrategyDao getStrategyDao();

    public abstract DownloadDao getDownloadDao();

    public abstract PlayQueueDao getPlayQueueDao();

    public abstract EntityChapterDao getEntityChapterDao();

    public abstract EntityDetailDao getEntityDetailDao();

    public abstract FilterRecordDao getFilterRecordDao();

    public abstract DownloadPictureDao getDownloadPictureDao();

    public abstract EntityPriceDao getEntityPriceDao();

    public abstract ListenRecordDao getListenRecordDao();

    public abstract AdvertEventDao getAdvertEventDao();

    public abstract RecommEventDao getRecommEventDao();

    public abstract PromptToneDao getPromptToneDao();

    public abstract SubjectElectDao getSubjectElectDao();

    /**
     * Opens the database file if it is not open yet; false when it cannot be opened.
     */
    public boolean isDatabaseReady() {
        try {
            // getWritableDatabase creates or upgrades the file on its first call, so a failing
            // migration or an unreadable file shows up here as a RuntimeException.
            return getOpenHelper().getWritableDatabase().isOpen();
        } catch (RuntimeException e) {
            // The exception is dropped, so callers learn only that the database is unavailable,
            // not the cause.
            return false;
        }
    }

    // Lazily creates the shared database instance (double-checked locking).
    public static BaseAppData getInstance(Context context) {
        // The unlocked read keeps every call after the first cheap, with no lock taken once the
        // instance exists.
        if (INSTANCE == null) {
            synchronized (BaseAppData.class) {
                // Checked again under the lock because another thread may have built the instance
                // while this one waited; without it two databases could be created.
                if (INSTANCE == null) {
                    INSTANCE = buildDatabase(context);
                }
            }
        }
        return INSTANCE;
    }

    private static BaseAppData buildDatabase(Context context) {
        // Only the application context is kept, so the static instance never holds the activity or
        // service that was passed in. allowMainThreadQueries turns off Room's check that would
        // otherwise throw when a DAO runs on the main thread, and the six migrations listed are
        // the only upgrade paths Room will apply to an older file.
        return Room.databaseBuilder(context.getApplicationContext(), BaseAppData.class, "yaya.db")
                .allowMainThreadQueries()
                .addMigrations(MigrationManager.firstMigration(), MigrationManager.secondMigration(), MigrationManager.thirdMigration(), MigrationManager.fourthMigration(), MigrationManager.fifthMigration(), MigrationManager.sixthMigration())
                .build();
    }

}
