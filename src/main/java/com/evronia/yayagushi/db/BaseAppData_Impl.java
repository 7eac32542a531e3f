/*
 * Implements BaseAppData on SQLite: it declares the table layout and hands out one lazily built
 * DAO per data area. createOpenHelper wraps a RoomOpenHelper delegate at schema version 7. On a
 * fresh file the delegate creates the tables, after a migration it checks the migrated tables
 * against the expected columns and indices, and on destructive fallback it drops and rebuilds
 * them. onOpen stores the live connection and prepares the invalidation tracker, whose table list
 * decides which writes observers hear about. Every DAO getter synchronizes on this database object
 * and passes it to the DAO it builds, and clearAllTables empties the tables in one transaction off
 * the main thread.
 */
package com.evronia.yayagushi.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evronia.yayagushi.db.dao.AdvertEventDao;
import com.evronia.yayagushi.db.dao.AdvertEventDao_Impl;
import com.evronia.yayagushi.db.dao.DownloadPictureDao;
import com.evronia.yayagushi.db.dao.DownloadPictureDao_Impl;
import com.evronia.yayagushi.db.dao.EntityChapterDao;
import com.evronia.yayagushi.db.dao.EntityChapterDao_Impl;
import com.evronia.yayagushi.db.dao.EntityDetailDao;
import com.evronia.yayagushi.db.dao.EntityDetailDao_Impl;
import com.evronia.yayagushi.db.dao.EntityPriceDao;
import com.evronia.yayagushi.db.dao.EntityPriceDao_Impl;
import com.evronia.yayagushi.db.dao.FilterRecordDao;
import com.evronia.yayagushi.db.dao.FilterRecordDao_Impl;
import com.evronia.yayagushi.db.dao.JsonCacheDao;
import com.evronia.yayagushi.db.dao.JsonCacheDao_Impl;
import com.evronia.yayagushi.db.dao.ListenRecordDao;
import com.evronia.yayagushi.db.dao.ListenRecordDao_Impl;
import com.evronia.yayagushi.db.dao.PlayQueueDao;
import com.evronia.yayagushi.db.dao.PlayQueueDao_Impl;
import com.evronia.yayagushi.db.dao.PromptToneDao;
import com.evronia.yayagushi.db.dao.PromptToneDao_Impl;
import com.evronia.yayagushi.db.dao.RecommEventDao;
import com.evronia.yayagushi.db.dao.RecommEventDao_Impl;
import com.evronia.yayagushi.db.dao.SearchItemDao;
import com.evronia.yayagushi.db.dao.SearchItemDao_Impl;
import com.evronia.yayagushi.db.dao.StrategyDao;
import com.evronia.yayagushi.db.dao.StrategyDao_Impl;
import com.evronia.yayagushi.db.dao.SubjectElectDao;
import com.evronia.yayagushi.db.dao.SubjectElectDao_Impl;
import com.evronia.yayagushi.download.db.DownloadDao;
import com.evronia.yayagushi.download.db.DownloadDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Each DAO implementation created below receives this instance in its constructor. The fifteen
 * volatile fields cache those objects for the life of the database object.
 */
public final class BaseAppData_Impl extends BaseAppData {
    /**
     * Each DAO field starts null and is written at most once, inside synchronized(this). volatile
     * makes the finished object visible to threads that read the field without taking the lock,
     * which every getter's fast path does.
     */
    private volatile StrategyDao strategyDao;

    private volatile JsonCacheDao jsonCacheDao;

    private volatile SearchItemDao searchItemDao;

    private volatile DownloadDao downloadDao;

    private volatile PlayQueueDao playQueueDao;

    private volatile EntityChapterDao entityChapterDao;

    private volatile EntityDetailDao entityDetailDao;

    private volatile FilterRecordDao filterRecordDao;

    private volatile DownloadPictureDao downloadPictureDao;

    private volatile EntityPriceDao entityPriceDao;

    private volatile ListenRecordDao listenRecordDao;

    private volatile AdvertEventDao advertEventDao;

    private volatile RecommEventDao recommEventDao;

    private volatile PromptToneDao promptToneDao;

    private volatile SubjectElectDao subjectElectDao;

    /**
     * The RoomDatabase base class calls this while it is being initialised with the configuration.
     * It builds the callback that owns schema creation, validation and the open hooks, then asks
     * the configured factory for the real SQLite helper. No file is opened here; the delegate
     * methods run only when the helper first hands out a database.
     */
    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // 7 is the schema version compared with the file's stored version. A fresh file triggers
        // createAllTables and then onCreate. A lower version runs the configured migrations and
        // then validateMigration; if none apply and destructive fallback is allowed, it runs
        // dropAllTables and then createAllTables. The two strings after the delegate are checked
        // against the row in room_master_table on open, and a stored hash matching neither makes
        // the open fail.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(7) {

            // This runs only on the destructive path, right before createAllTables. IF EXISTS lets
            // it run on a file where some of these tables were never created. Every row in them is
            // lost. room_master_table is not dropped; createAllTables overwrites its row instead.
            // A table left off this list would survive the rebuild with its old columns, because
            // the CREATE statements use IF NOT EXISTS.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `strategy`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `json_cache`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `search_item`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `download_audio`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `audio_play_queue`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `entity_chapter_list`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `filter_record`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `entity_filter_record`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `entity_detail`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `download_pic`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `entity_price`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `listen_record`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `advert_event`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `recomm_event`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `subject_elect`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `prompt_tone`");
            }

            // This runs on a file with no stored version yet, and again after dropAllTables. IF
            // NOT EXISTS makes each statement harmless when the table is already present. It also
            // means an existing table keeps its old columns rather than being altered. Any column
            // change here must be mirrored in validateMigration, or the next migration check
            // throws.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The key id comes from the row itself, with no AUTOINCREMENT, so writing an id
                // that already exists meets the stored row. How that clash resolves depends on the
                // DAO statement. quantity is the only REAL column in the schema.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `strategy` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `strategyMark` TEXT, `name` TEXT, `incDecValue` TEXT, `quantity` REAL NOT NULL, `strategyMagor` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // id is assigned by SQLite, and with AUTOINCREMENT an id used by a deleted row is
                // never handed out again. key has no unique constraint, so several rows may share
                // a key. version is NOT NULL, so every insert must supply it.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `json_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `data` TEXT, `version` INTEGER NOT NULL)");
                // name is nullable and not unique, so the same search text can be stored in more
                // than one row, each with its own id and searchTime.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `search_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `searchTime` INTEGER NOT NULL)");
                // auto_id is the only key. mission_id, entity_id and audio_id have no unique
                // constraint, so the schema does not stop two rows for the same audio. In this
                // table every INTEGER column is NOT NULL and every TEXT column is nullable.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `download_audio` (`auto_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mission_id` TEXT, `download_status` INTEGER NOT NULL, `entity_id` INTEGER NOT NULL, `entity_name` TEXT, `entity_cover` TEXT, `resource_flag` INTEGER NOT NULL, `total_section` INTEGER NOT NULL, `audio_id` INTEGER NOT NULL, `audio_name` TEXT, `audio_section` INTEGER NOT NULL, `play_len` INTEGER NOT NULL, `down_url` TEXT, `down_progress` INTEGER NOT NULL, `total_size` INTEGER NOT NULL, `pic_download_size` INTEGER NOT NULL, `picTotalSize` INTEGER NOT NULL, `lastModify` TEXT, `date` INTEGER NOT NULL, `encrypt` INTEGER NOT NULL, `encrypt_audio_name` TEXT, `account_user_id` TEXT, `audio_path` TEXT, `pay_type` INTEGER NOT NULL, `is_interaction` INTEGER NOT NULL, `is_pre_download` INTEGER NOT NULL, `cocos_version` TEXT, `file_md5` TEXT)");
                // Because auto_id uses AUTOINCREMENT, each new row gets a larger auto_id than any
                // row before it, including rows that were later deleted.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `audio_play_queue` (`auto_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playUrl` TEXT, `dataType` INTEGER NOT NULL, `dataJson` TEXT)");
                // chapterId alone is the key, so a chapter can occupy only one row, whatever
                // parentId, pageNum or sortType it was stored under. Storing the same chapterId
                // under a second sortType meets the existing row.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `entity_chapter_list` (`chapterId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `sortType` INTEGER NOT NULL, `section` INTEGER NOT NULL, `version` INTEGER NOT NULL, `jsonData` TEXT, PRIMARY KEY(`chapterId`))");
                // recordId is a plain NOT NULL column kept apart from the AUTOINCREMENT id, and it
                // has no unique constraint, so two rows may carry the same recordId.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `filter_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recordId` INTEGER NOT NULL, `name` TEXT, `canDelete` INTEGER NOT NULL, `classifyType` INTEGER NOT NULL, `filterRow` INTEGER NOT NULL, `localIndex` TEXT, `position` INTEGER NOT NULL)");
                // Holds only an AUTOINCREMENT id and the NOT NULL is_valid column. This table is
                // created, dropped and cleared in this class, but it does not appear in
                // validateMigration or in the invalidation tracker's list.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `entity_filter_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `is_valid` INTEGER NOT NULL)");
                // id is the key, so an entity has one stored row whatever its selected_language.
                // data is the only nullable column.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `entity_detail` (`id` INTEGER NOT NULL, `version` INTEGER NOT NULL, `selected_language` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`id`))");
                // id is the key and entityId is not unique, so many rows may share one entityId.
                // lastModify is INTEGER here, while download_audio declares its lastModify as
                // TEXT.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `download_pic` (`id` INTEGER NOT NULL, `entityId` INTEGER NOT NULL, `section` INTEGER NOT NULL, `type` INTEGER NOT NULL, `content` TEXT, `english_content` TEXT, `name` TEXT, `lastModify` INTEGER NOT NULL, `pay_type` INTEGER NOT NULL, `srt_json` TEXT, PRIMARY KEY(`id`))");
                // The key id comes from the row. The counts, price, priceType and strategy are NOT
                // NULL, while the TEXT columns such as buys, freeChapters and activityJson may be
                // null.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `entity_price` (`id` INTEGER NOT NULL, `priceType` INTEGER NOT NULL, `priceUnit` TEXT, `price` INTEGER NOT NULL, `buys` TEXT, `freeChapters` TEXT, `totalChapter` INTEGER NOT NULL, `estimatedChapter` INTEGER NOT NULL, `choosePrice` TEXT, `activityJson` TEXT, `strategy` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // autoId is the key, but the unique index created next also makes the pair
                // resourceId and resourceType unique across the table.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `listen_record` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `resourceId` TEXT, `name` TEXT, `sum` INTEGER NOT NULL, `cover` TEXT, `resourceType` INTEGER NOT NULL, `chapterId` INTEGER NOT NULL, `chapterName` TEXT, `chapterSection` INTEGER NOT NULL, `chapterPosition` INTEGER NOT NULL, `updateState` INTEGER NOT NULL, `lastListenTime` INTEGER NOT NULL, `chapterPlayTime` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, `addSum` INTEGER NOT NULL, `playTimeLength` INTEGER NOT NULL, `is_interaction` INTEGER NOT NULL, `tags` TEXT, `read_finish` INTEGER NOT NULL, `is_read_finish` INTEGER NOT NULL)");
                // With the pair resourceId "12" and resourceType 1 already stored, a second row
                // with that same pair violates this index. SQLite treats NULLs as distinct, so
                // rows with a null resourceId never collide here. The statement has no IF NOT
                // EXISTS, so it relies on running only against a schema where the index is absent.
                supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX `index_listen_record_resourceId_resourceType` ON `listen_record` (`resourceId`, `resourceType`)");
                // Rows are keyed by autoId, so id, op and type may repeat across rows. Every
                // column is NOT NULL.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `advert_event` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `op` INTEGER NOT NULL, `type` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
                // Like advert_event, rows are keyed by an AUTOINCREMENT autoId, so type, id and op
                // are plain columns that may repeat. publishValue is the only nullable column.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `recomm_event` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `id` INTEGER NOT NULL, `publishType` INTEGER NOT NULL, `publishValue` TEXT, `op` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
                // No constraint ties user_id to subject_id, course_id or level_id, so the same
                // combination can be stored in several rows under different auto_id values.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `subject_elect` (`auto_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `subject_id` INTEGER NOT NULL, `course_id` INTEGER NOT NULL, `level_id` INTEGER NOT NULL, `level_name` TEXT)");
                // Under the composite key, entity_type 1 with entity_id 5 and entity_type 2 with
                // entity_id 5 are separate rows, while a second row for 1 and 5 clashes with the
                // first.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `prompt_tone` (`entity_type` INTEGER NOT NULL, `entity_id` INTEGER NOT NULL, `prompt_tone` TEXT, PRIMARY KEY(`entity_type`, `entity_id`))");
                // room_master_table holds a single row whose identity hash RoomOpenHelper reads on
                // every open to confirm the file matches this schema.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps exactly one row under id 42, so rerunning this after a
                // destructive rebuild overwrites the stored hash instead of failing on the key.
                // The quoted hash is the same string passed to RoomOpenHelper below.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b031a31e784444ece2225e7ddc024aef\")");
            }

            // This runs each time a connection is opened, after any creation or migration has
            // finished and the identity hash has been checked.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The connection is stored before anything else, so the tracker and the callbacks
                // below can already reach the open database through this object.
                BaseAppData_Impl.this.mDatabase = supportSQLiteDatabase;
                // This prepares the invalidation tracker on this connection. Observers of the
                // tables named in createInvalidationTracker get no change reports until this step
                // has run.
                BaseAppData_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                // mCallbacks is null when the builder was given no callbacks, and then the loop is
                // skipped. Otherwise each callback receives onOpen in list order.
                if (BaseAppData_Impl.this.mCallbacks != null) {
                    int size = BaseAppData_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        BaseAppData_Impl.this.mCallbacks.get(i).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            // This runs only when createAllTables has just built the schema on a new file, and
            // before onOpen. Callbacks here can therefore seed rows before any reader sees the
            // database.
            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (BaseAppData_Impl.this.mCallbacks != null) {
                    int size = BaseAppData_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        BaseAppData_Impl.this.mCallbacks.get(i).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            // Called after migrations have run, to prove the migrated tables match what
            // createAllTables would build. Each block builds the expected TableInfo for one table,
            // reads the live one and throws IllegalStateException on any difference, which aborts
            // the open. The blocks run in a fixed order, so the first mismatching table is the one
            // reported.
            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void validateMigration(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Capacity 7 matches the seven strategy columns. Each later map is sized to its
                // own table's column count, for example 28 for download_audio.
                HashMap hashMap = new HashMap(7);
                // The arguments are column name, declared type, NOT NULL, and position in the
                // primary key, where 0 means the column is not part of it. Here id has position 1,
                // matching PRIMARY KEY(`id`).
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                hashMap.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                hashMap.put("strategyMark", new TableInfo.Column("strategyMark", "TEXT", false, 0));
                hashMap.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                hashMap.put("incDecValue", new TableInfo.Column("incDecValue", "TEXT", false, 0));
                hashMap.put("quantity", new TableInfo.Column("quantity", "REAL", true, 0));
                hashMap.put("strategyMagor", new TableInfo.Column("strategyMagor", "INTEGER", true, 0));
                // The two empty sets say strategy has no foreign keys and no indices. A migration
                // that left an index on this table would therefore fail the comparison.
                TableInfo tableInfo = new TableInfo("strategy", hashMap, new HashSet(0), new HashSet(0));
                // This reads the live columns, foreign keys and indices of strategy from the open
                // database. A missing table reads back with no columns and fails the comparison.
                TableInfo existing = TableInfo.read(supportSQLiteDatabase, "strategy");
                // The message carries both the expected and the found layout, so a failed
                // migration can be diagnosed from the exception text alone.
                if (!tableInfo.equals(existing)) {
                    throw new IllegalStateException("Migration didn't properly handle strategy(com.evronia.yayagushi.db.entity.StrategyItem).\n Expected:\n" + tableInfo + "\n Found:\n" + existing);
                }
                // Only id is a key column. key and data are expected nullable, so a migration that
                // made key NOT NULL would also be rejected.
                HashMap hashMap2 = new HashMap(4);
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                hashMap2.put("key", new TableInfo.Column("key", "TEXT", false, 0));
                hashMap2.put("data", new TableInfo.Column("data", "TEXT", false, 0));
                hashMap2.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
                TableInfo tableInfo2 = new TableInfo("json_cache", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo existing2 = TableInfo.read(supportSQLiteDatabase, "json_cache");
                if (!tableInfo2.equals(existing2)) {
                    throw new IllegalStateException("Migration didn't properly handle json_cache(com.evronia.yayagushi.db.entity.JsonCache).\n Expected:\n" + tableInfo2 + "\n Found:\n" + existing2);
                }
                // The map holds exactly three columns, so an extra column left by a migration also
                // counts as a mismatch, not just a missing or retyped one.
                HashMap hashMap3 = new HashMap(3);
                hashMap3.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                hashMap3.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                hashMap3.put("searchTime", new TableInfo.Column("searchTime", "INTEGER", true, 0));
                TableInfo tableInfo3 = new TableInfo("search_item", hashMap3, new HashSet(0), new HashSet(0));
                TableInfo existing3 = TableInfo.read(supportSQLiteDatabase, "search_item");
                if (!tableInfo3.equals(existing3)) {
                    throw new IllegalStateException("Migration didn't properly handle search_item(com.evronia.yayagushi.db.entity.SearchItem).\n Expected:\n" + tableInfo3 + "\n Found:\n" + existing3);
                }
                // This is the largest expected layout: 28 columns, where every INTEGER column is
                // NOT NULL and every TEXT column is nullable, as in the CREATE statement.
                HashMap hashMap4 = new HashMap(28);
                hashMap4.put("auto_id", new TableInfo.Column("auto_id", "INTEGER", true, 1));
                hashMap4.put("mission_id", new TableInfo.Column("mission_id", "TEXT", false, 0));
                hashMap4.put("download_status", new TableInfo.Column("download_status", "INTEGER", true, 0));
                hashMap4.put("entity_id", new TableInfo.Column("entity_id", "INTEGER", true, 0));
                hashMap4.put("entity_name", new TableInfo.Column("entity_name", "TEXT", false, 0));
                hashMap4.put("entity_cover", new TableInfo.Column("entity_cover", "TEXT", false, 0));
                hashMap4.put("resource_flag", new TableInfo.Column("resource_flag", "INTEGER", true, 0));
                hashMap4.put("total_section", new TableInfo.Column("total_section", "INTEGER", true, 0));
                hashMap4.put("audio_id", new TableInfo.Column("audio_id", "INTEGER", true, 0));
                hashMap4.put("audio_name", new TableInfo.Column("audio_name", "TEXT", false, 0));
                hashMap4.put("audio_section", new TableInfo.Column("audio_section", "INTEGER", true, 0));
                hashMap4.put("play_len", new TableInfo.Column("play_len", "INTEGER", true, 0));
                hashMap4.put("down_url", new TableInfo.Column("down_url", "TEXT", false, 0));
                hashMap4.put("down_progress", new TableInfo.Column("down_progress", "INTEGER", true, 0));
                hashMap4.put("total_size", new TableInfo.Column("total_size", "INTEGER", true, 0));
                hashMap4.put("pic_download_size", new TableInfo.Column("pic_download_size", "INTEGER", true, 0));
                hashMap4.put("picTotalSize", new TableInfo.Column("picTotalSize", "INTEGER", true, 0));
                hashMap4.put("lastModify", new TableInfo.Column("lastModify", "TEXT", false, 0));
                hashMap4.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
                hashMap4.put("encrypt", new TableInfo.Column("encrypt", "INTEGER", true, 0));
                hashMap4.put("encrypt_audio_name", new TableInfo.Column("encrypt_audio_name", "TEXT", false, 0));
                hashMap4.put("account_user_id", new TableInfo.Column("account_user_id", "TEXT", false, 0));
                hashMap4.put("audio_path", new TableInfo.Column("audio_path", "TEXT", false, 0));
                hashMap4.put("pay_type", new TableInfo.Column("pay_type", "INTEGER", true, 0));
                hashMap4.put("is_interaction", new TableInfo.Column("is_interaction", "INTEGER", true, 0));
                hashMap4.put("is_pre_download", new TableInfo.Column("is_pre_download", "INTEGER", true, 0));
                hashMap4.put("cocos_version", new TableInfo.Column("cocos_version", "TEXT", false, 0));
                hashMap4.put("file_md5", new TableInfo.Column("file_md5", "TEXT", false, 0));
                TableInfo tableInfo4 = new TableInfo("download_audio", hashMap4, new HashSet(0), new HashSet(0));
                TableInfo existing4 = TableInfo.read(supportSQLiteDatabase, "download_audio");
                if (!tableInfo4.equals(existing4)) {
                    throw new IllegalStateException("Migration didn't properly handle download_audio(com.evronia.yayagushi.download.db.DownloadItem).\n Expected:\n" + tableInfo4 + "\n Found:\n" + existing4);
                }
                // auto_id is the only column with a key position. A migration that declared
                // playUrl or dataJson as NOT NULL would not match the expected flags.
                HashMap hashMap5 = new HashMap(4);
                hashMap5.put("auto_id", new TableInfo.Column("auto_id", "INTEGER", true, 1));
                hashMap5.put("playUrl", new TableInfo.Column("playUrl", "TEXT", false, 0));
                hashMap5.put("dataType", new TableInfo.Column("dataType", "INTEGER", true, 0));
                hashMap5.put("dataJson", new TableInfo.Column("dataJson", "TEXT", false, 0));
                TableInfo tableInfo5 = new TableInfo("audio_play_queue", hashMap5, new HashSet(0), new HashSet(0));
                TableInfo existing5 = TableInfo.read(supportSQLiteDatabase, "audio_play_queue");
                if (!tableInfo5.equals(existing5)) {
                    throw new IllegalStateException("Migration didn't properly handle audio_play_queue(com.evronia.yayagushi.db.entity.PlayQueueTable).\n Expected:\n" + tableInfo5 + "\n Found:\n" + existing5);
                }
                // chapterId carries key position 1 even though it is not AUTOINCREMENT. The column
                // description records key position and nullability, not how the key is filled.
                HashMap hashMap6 = new HashMap(7);
                hashMap6.put("chapterId", new TableInfo.Column("chapterId", "INTEGER", true, 1));
                hashMap6.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0));
                hashMap6.put("pageNum", new TableInfo.Column("pageNum", "INTEGER", true, 0));
                hashMap6.put("sortType", new TableInfo.Column("sortType", "INTEGER", true, 0));
                hashMap6.put("section", new TableInfo.Column("section", "INTEGER", true, 0));
                hashMap6.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
                hashMap6.put("jsonData", new TableInfo.Column("jsonData", "TEXT", false, 0));
                TableInfo tableInfo6 = new TableInfo("entity_chapter_list", hashMap6, new HashSet(0), new HashSet(0));
                TableInfo existing6 = TableInfo.read(supportSQLiteDatabase, "entity_chapter_list");
                if (!tableInfo6.equals(existing6)) {
                    throw new IllegalStateException("Migration didn't properly handle entity_chapter_list(com.evronia.yayagushi.db.entity.EntityChapterTable).\n Expected:\n" + tableInfo6 + "\n Found:\n" + existing6);
                }
                // Eight columns, with only id at key position 1. recordId and position are
                // expected NOT NULL.
                HashMap hashMap7 = new HashMap(8);
                hashMap7.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                hashMap7.put("recordId", new TableInfo.Column("recordId", "INTEGER", true, 0));
                hashMap7.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                hashMap7.put("canDelete", new TableInfo.Column("canDelete", "INTEGER", true, 0));
                hashMap7.put("classifyType", new TableInfo.Column("classifyType", "INTEGER", true, 0));
                hashMap7.put("filterRow", new TableInfo.Column("filterRow", "INTEGER", true, 0));
                hashMap7.put("localIndex", new TableInfo.Column("localIndex", "TEXT", false, 0));
                hashMap7.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
                TableInfo tableInfo7 = new TableInfo("filter_record", hashMap7, new HashSet(0), new HashSet(0));
                TableInfo existing7 = TableInfo.read(supportSQLiteDatabase, "filter_record");
                if (!tableInfo7.equals(existing7)) {
                    throw new IllegalStateException("Migration didn't properly handle filter_record(com.evronia.yayagushi.db.entity.FilterRecord).\n Expected:\n" + tableInfo7 + "\n Found:\n" + existing7);
                }
                // The expected key is id alone. selected_language is an ordinary NOT NULL column,
                // so it does not take part in uniqueness.
                HashMap hashMap8 = new HashMap(4);
                hashMap8.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                hashMap8.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
                hashMap8.put("selected_language", new TableInfo.Column("selected_language", "INTEGER", true, 0));
                hashMap8.put("data", new TableInfo.Column("data", "TEXT", false, 0));
                TableInfo tableInfo8 = new TableInfo("entity_detail", hashMap8, new HashSet(0), new HashSet(0));
                TableInfo existing8 = TableInfo.read(supportSQLiteDatabase, "entity_detail");
                if (!tableInfo8.equals(existing8)) {
                    throw new IllegalStateException("Migration didn't properly handle entity_detail(com.evronia.yayagushi.db.entity.EntityDetailTable).\n Expected:\n" + tableInfo8 + "\n Found:\n" + existing8);
                }
                // lastModify is expected as INTEGER here, while download_audio expects TEXT under
                // the same name, because each table is checked on its own.
                HashMap hashMap9 = new HashMap(10);
                hashMap9.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                hashMap9.put("entityId", new TableInfo.Column("entityId", "INTEGER", true, 0));
                hashMap9.put("section", new TableInfo.Column("section", "INTEGER", true, 0));
                hashMap9.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                hashMap9.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                hashMap9.put("english_content", new TableInfo.Column("english_content", "TEXT", false, 0));
                hashMap9.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                hashMap9.put("lastModify", new TableInfo.Column("lastModify", "INTEGER", true, 0));
                hashMap9.put("pay_type", new TableInfo.Column("pay_type", "INTEGER", true, 0));
                hashMap9.put("srt_json", new TableInfo.Column("srt_json", "TEXT", false, 0));
                TableInfo tableInfo9 = new TableInfo("download_pic", hashMap9, new HashSet(0), new HashSet(0));
                TableInfo existing9 = TableInfo.read(supportSQLiteDatabase, "download_pic");
                if (!tableInfo9.equals(existing9)) {
                    throw new IllegalStateException("Migration didn't properly handle download_pic(com.evronia.yayagushi.db.entity.DownloadPictureItem).\n Expected:\n" + tableInfo9 + "\n Found:\n" + existing9);
                }
                // Eleven columns, with only id in the key. Changing the declared type of price or
                // strategy in a migration would fail this check.
                HashMap hashMap10 = new HashMap(11);
                hashMap10.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                hashMap10.put("priceType", new TableInfo.Column("priceType", "INTEGER", true, 0));
                hashMap10.put("priceUnit", new TableInfo.Column("priceUnit", "TEXT", false, 0));
                hashMap10.put("price", new TableInfo.Column("price", "INTEGER", true, 0));
                hashMap10.put("buys", new TableInfo.Column("buys", "TEXT", false, 0));
                hashMap10.put("freeChapters", new TableInfo.Column("freeChapters", "TEXT", false, 0));
                hashMap10.put("totalChapter", new TableInfo.Column("totalChapter", "INTEGER", true, 0));
                hashMap10.put("estimatedChapter", new TableInfo.Column("estimatedChapter", "INTEGER", true, 0));
                hashMap10.put("choosePrice", new TableInfo.Column("choosePrice", "TEXT", false, 0));
                hashMap10.put("activityJson", new TableInfo.Column("activityJson", "TEXT", false, 0));
                hashMap10.put("strategy", new TableInfo.Column("strategy", "INTEGER", true, 0));
                TableInfo tableInfo10 = new TableInfo("entity_price", hashMap10, new HashSet(0), new HashSet(0));
                TableInfo existing10 = TableInfo.read(supportSQLiteDatabase, "entity_price");
                if (!tableInfo10.equals(existing10)) {
                    throw new IllegalStateException("Migration didn't properly handle entity_price(com.evronia.yayagushi.db.entity.EntityPriceTable).\n Expected:\n" + tableInfo10 + "\n Found:\n" + existing10);
                }
                // Unlike the other blocks, this one also checks an index, which is built below.
                HashMap hashMap11 = new HashMap(21);
                hashMap11.put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1));
                hashMap11.put("resourceId", new TableInfo.Column("resourceId", "TEXT", false, 0));
                hashMap11.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                hashMap11.put("sum", new TableInfo.Column("sum", "INTEGER", true, 0));
                hashMap11.put("cover", new TableInfo.Column("cover", "TEXT", false, 0));
                hashMap11.put("resourceType", new TableInfo.Column("resourceType", "INTEGER", true, 0));
                hashMap11.put("chapterId", new TableInfo.Column("chapterId", "INTEGER", true, 0));
                hashMap11.put("chapterName", new TableInfo.Column("chapterName", "TEXT", false, 0));
                hashMap11.put("chapterSection", new TableInfo.Column("chapterSection", "INTEGER", true, 0));
                hashMap11.put("chapterPosition", new TableInfo.Column("chapterPosition", "INTEGER", true, 0));
                hashMap11.put("updateState", new TableInfo.Column("updateState", "INTEGER", true, 0));
                hashMap11.put("lastListenTime", new TableInfo.Column("lastListenTime", "INTEGER", true, 0));
                hashMap11.put("chapterPlayTime", new TableInfo.Column("chapterPlayTime", "INTEGER", true, 0));
                hashMap11.put("pageNum", new TableInfo.Column("pageNum", "INTEGER", true, 0));
                hashMap11.put("syncState", new TableInfo.Column("syncState", "INTEGER", true, 0));
                hashMap11.put("addSum", new TableInfo.Column("addSum", "INTEGER", true, 0));
                hashMap11.put("playTimeLength", new TableInfo.Column("playTimeLength", "INTEGER", true, 0));
                hashMap11.put("is_interaction", new TableInfo.Column("is_interaction", "INTEGER", true, 0));
                hashMap11.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
                hashMap11.put("read_finish", new TableInfo.Column("read_finish", "INTEGER", true, 0));
                hashMap11.put("is_read_finish", new TableInfo.Column("is_read_finish", "INTEGER", true, 0));
                // No foreign keys are expected for listen_record.
                HashSet hashSet = new HashSet(0);
                // Exactly one index is expected, matching the CREATE UNIQUE INDEX in
                // createAllTables.
                HashSet hashSet2 = new HashSet(1);
                // The index must be unique and cover resourceId then resourceType in that order. A
                // migration that built it non-unique or with the columns swapped fails the check.
                hashSet2.add(new TableInfo.Index("index_listen_record_resourceId_resourceType", true, Arrays.asList("resourceId", "resourceType")));
                TableInfo tableInfo11 = new TableInfo("listen_record", hashMap11, hashSet, hashSet2);
                TableInfo existing11 = TableInfo.read(supportSQLiteDatabase, "listen_record");
                if (!tableInfo11.equals(existing11)) {
                    throw new IllegalStateException("Migration didn't properly handle listen_record(com.evronia.yayagushi.db.entity.ListenRecord).\n Expected:\n" + tableInfo11 + "\n Found:\n" + existing11);
                }
                // All five columns are expected NOT NULL, with autoId as the only key column.
                HashMap hashMap12 = new HashMap(5);
                hashMap12.put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1));
                hashMap12.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
                hashMap12.put("op", new TableInfo.Column("op", "INTEGER", true, 0));
                hashMap12.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                hashMap12.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                TableInfo tableInfo12 = new TableInfo("advert_event", hashMap12, new HashSet(0), new HashSet(0));
                TableInfo existing12 = TableInfo.read(supportSQLiteDatabase, "advert_event");
                if (!tableInfo12.equals(existing12)) {
                    throw new IllegalStateException("Migration didn't properly handle advert_event(com.evronia.yayagushi.db.entity.AdvertEvent).\n Expected:\n" + tableInfo12 + "\n Found:\n" + existing12);
                }
                // publishValue is the only column expected nullable. id, type and op keep key
                // position 0.
                HashMap hashMap13 = new HashMap(7);
                hashMap13.put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1));
                hashMap13.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                hashMap13.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
                hashMap13.put("publishType", new TableInfo.Column("publishType", "INTEGER", true, 0));
                hashMap13.put("publishValue", new TableInfo.Column("publishValue", "TEXT", false, 0));
                hashMap13.put("op", new TableInfo.Column("op", "INTEGER", true, 0));
                hashMap13.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                TableInfo tableInfo13 = new TableInfo("recomm_event", hashMap13, new HashSet(0), new HashSet(0));
                TableInfo existing13 = TableInfo.read(supportSQLiteDatabase, "recomm_event");
                if (!tableInfo13.equals(existing13)) {
                    throw new IllegalStateException("Migration didn't properly handle recomm_event(com.evronia.yayagushi.db.entity.RecommEvent).\n Expected:\n" + tableInfo13 + "\n Found:\n" + existing13);
                }
                // auto_id is the key. level_name is the only nullable column expected.
                HashMap hashMap14 = new HashMap(6);
                hashMap14.put("auto_id", new TableInfo.Column("auto_id", "INTEGER", true, 1));
                hashMap14.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
                hashMap14.put("subject_id", new TableInfo.Column("subject_id", "INTEGER", true, 0));
                hashMap14.put("course_id", new TableInfo.Column("course_id", "INTEGER", true, 0));
                hashMap14.put("level_id", new TableInfo.Column("level_id", "INTEGER", true, 0));
                hashMap14.put("level_name", new TableInfo.Column("level_name", "TEXT", false, 0));
                TableInfo tableInfo14 = new TableInfo("subject_elect", hashMap14, new HashSet(0), new HashSet(0));
                TableInfo existing14 = TableInfo.read(supportSQLiteDatabase, "subject_elect");
                if (!tableInfo14.equals(existing14)) {
                    throw new IllegalStateException("Migration didn't properly handle subject_elect(com.evronia.yayagushi.db.entity.SubjectElect).\n Expected:\n" + tableInfo14 + "\n Found:\n" + existing14);
                }
                // Three columns, with two of them forming the key, so this is the only block here
                // whose map has more than one nonzero key position.
                HashMap hashMap15 = new HashMap(3);
                // Positions 1 and 2 describe the composite PRIMARY KEY(`entity_type`,
                // `entity_id`). A table built with the key columns in the other order would fail
                // the comparison.
                hashMap15.put("entity_type", new TableInfo.Column("entity_type", "INTEGER", true, 1));
                hashMap15.put("entity_id", new TableInfo.Column("entity_id", "INTEGER", true, 2));
                hashMap15.put("prompt_tone", new TableInfo.Column("prompt_tone", "TEXT", false, 0));
                TableInfo tableInfo15 = new TableInfo("prompt_tone", hashMap15, new HashSet(0), new HashSet(0));
                TableInfo existing15 = TableInfo.read(supportSQLiteDatabase, "prompt_tone");
                if (!tableInfo15.equals(existing15)) {
                    throw new IllegalStateException("Migration didn't properly handle prompt_tone(com.evronia.yayagushi.db.entity.PromptTone).\n Expected:\n" + tableInfo15 + "\n Found:\n" + existing15);
                }
            }
        }, "b031a31e784444ece2225e7ddc024aef", "93dd8420809e263820013b68a3398b89");
        // The helper takes its name from the configuration, so a null name gives an in-memory
        // database. RoomOpenHelper is installed as the callback, and that is how the delegate
        // methods above get called.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(roomOpenHelper).build());
    }

    /**
     * Deletes every row from each listed table but keeps the tables and their schema. It throws
     * when called on the main thread unless the builder allowed main-thread queries, because it
     * blocks on disk writes.
     */
    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        super.assertNotMainThread();
        // Fetching the writable database first opens the file if needed, which may run creation or
        // migration before any delete.
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes share one transaction, so either every table is emptied or, if one
            // statement throws, none are.
            super.beginTransaction();
            // DELETE leaves the AUTOINCREMENT counters in sqlite_sequence intact. After clearing,
            // a table such as json_cache continues above its highest id ever used rather than
            // restarting at 1.
            for (String table : new String[]{"strategy", "json_cache", "search_item", "download_audio", "audio_play_queue", "entity_chapter_list", "filter_record", "entity_filter_record", "entity_detail", "download_pic", "entity_price", "listen_record", "advert_event", "recomm_event", "subject_elect", "prompt_tone"}) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            // Success is marked only after the loop completes, so an exception from any DELETE
            // skips this line.
            super.setTransactionSuccessful();
        } finally {
            // This runs on every path: it commits if success was marked and rolls back otherwise,
            // then lets the invalidation tracker look for changed tables.
            super.endTransaction();
        }
    }

    /**
     * Lists the tables whose writes are reported to observers. A query watching a table left out
     * of this list is not told when that table changes. entity_filter_record is the one table
     * created above that is not listed.
     */
    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "strategy", "json_cache", "search_item", "download_audio", "audio_play_queue", "entity_chapter_list", "filter_record", "entity_detail", "download_pic", "entity_price", "listen_record", "advert_event", "recomm_event", "subject_elect", "prompt_tone");
    }

    /**
     * Returns the single StrategyDao_Impl for this database, building it on the first call. Two
     * threads calling at once still get one instance: if thread A builds it while thread B waits
     * on the lock, B then finds the field set and returns A's object.
     */
    @Override // com.evronia.yayagushi.db.BaseAppData
    public StrategyDao getStrategyDao() {
        StrategyDao strategyDao2;
        // Fast path: once the field is set, this one volatile read returns without locking.
        if (this.strategyDao != null) {
            return this.strategyDao;
        }
        // The lock is the database object itself, so any other code synchronizing on this instance
        // waits here during the first build.
        synchronized (this) {
            // This is checked again under the lock, because another thread may have set the field
            // between the first check and acquiring the lock.
            if (this.strategyDao == null) {
                this.strategyDao = new StrategyDao_Impl(this);
            }
            // The value is copied to a local inside the lock, so the caller gets exactly the
            // object seen under it.
            strategyDao2 = this.strategyDao;
        }
        return strategyDao2;
    }

    /**
     * Builds JsonCacheDao_Impl on first use and returns that same object afterwards. It is built
     * with this database, so it belongs to this instance only.
     */
    @Override // com.evronia.yayagushi.db.BaseAppData
    public JsonCacheDao getJsonCacheDao() {
        JsonCacheDao jsonCacheDao2;
        if (this.jsonCacheDao != null) {
            return this.jsonCacheDao;
        }
        synchronized (this) {
            if (this.jsonCacheDao == null) {
                this.jsonCacheDao = new JsonCacheDao_Impl(this);
            }
            jsonCacheDao2 = this.jsonCacheDao;
        }
        return jsonCacheDao2;
    }

    /**
     * Same two-check scheme. Because every getter locks the whole database object, first calls to
     * different getters, such as this one and getJsonCacheDao, wait on each other briefly.
     */
    @Override // com.evronia.yayagushi.db.BaseAppData
    public SearchItemDao getSearchItemDao() {
        SearchItemDao searchItemDao2;
        if (this.searchItemDao != null) {
            return this.searchItemDao;
        }
        synchronized (this) {
            if (this.searchItemDao == null) {
                this.searchItemDao = new SearchItemDao_Impl(this);
            }
            searchItemDao2 = this.searchItemDao;
        }
        return searchItemDao2;
    }

    /**
     * Its type comes from the download package, yet the object is built with this database exactly
     * like the others and shares its lock.
     */
    @Override // com.evronia.yayagushi.db.BaseAppData
    public DownloadDao getDownloadDao() {
        DownloadDao downloadDao2;
        if (this.downloadDao != null) {
            return this.downloadDao;
        }
        synchronized (this) {
            if (this.downloadDao == null) {
                this.downloadDao = new DownloadDao_Impl(this);
            }
            downloadDao2 = this.downloadDao;
        }
        return downloadDao2;
    }

    /**
     * A DAO built here is never replaced or cleared for the life of this database object, so every
     * later call returns the same instance.
     */
    @Override // com.evronia.yayagushi.db.BaseAppData
    public PlayQueueDao getPlayQueueDao() {
        PlayQueueDao playQueueDao2;
        if (this.playQueueDao != null) {
            return this.playQueueDao;
        }
        synchronized (this) {
            if (this.playQueueDao == null) {
                this.playQueueDao = new PlayQueueDao_Impl(this);
            }
            playQueueDao2 = this.playQueueDao;
        }
        return playQueueDao2;
    }

    /**
     * No EntityChapterDao_Impl exists until the first caller asks, so a process that never touches
     * chapter data never constructs one.
     */
    @Override // com.evronia.yayagushi.db.BaseAppData
    public EntityChapterDao getEntityChapterDao() {
        EntityChapterDao entityChapterDao2;
        if (this.entityChapterDao != null) {
            return this.entityChapterDao;
        }
        synchronized (this) {
            if (this.entityChapterDao == null) {
                this.entityChapterDao = new EntityChapterDao_Impl(this);
            }
            entityChapterDao2 = this.entityChapterDao;
        }
        return entityChapterDao2;
    }

    /**
     * Same lazy build. The returned object is cached in entityDetailDao and never rebuilt, even
     * after clearAllTables empties the tables.
     */
    @Override // com.evronia.yayagushi.db.BaseAppData
    public EntityDetailDao getEntityDetailDao() {
        EntityDetailDao entityDetailDao2;
        if (this.entityDetailDao != null) {
            return this.entityDetailDao;
        }
        synchronized (this) {
            if (this.entityDetailDao == null) {
                this.entityDetailDao = new EntityDetailDao_Impl(this);
            }
            entityDetailDao2 = this.entityDetailDao;
        }
        return entityDetailDao2;
    }

    /**
     * The null check outside the lock keeps the common case lock-free. Only the first call, or
     * calls racing with it, enter the synchronized block.
     */
    @Override // com.evronia.yayagushi.db.BaseAppData
    public FilterRecordDao getFilterRecordDao() {
        FilterRecordDao filterRecordDao2;
        if (this.filterRecordDao != null) {
            return this.filterRecordDao;
        }
        synchronized (this) {
            if (this.filterRecordDao == null) {
                this.filterRecordDao = new FilterRecordDao_Impl(this);
            }
            filterRecordDao2 = this.filterRecordDao;
        }
        return filterRecordDao2;
    }

    /**
     * Builds DownloadPictureDao_Impl with this database on first use. A value cannot be set twice,
     * because it is written only inside the lock after a second null check.
     */
    @Override // com.evronia.yayagushi.db.BaseAppData
    public DownloadPictureDao getDownloadPictureDao() {
        DownloadPictureDao downloadPictureDao2;
        if (this.downloadPictureDao != null) {
            return this.downloadPictureDao;
        }
        synchronized (this) {
            if (this.downloadPictureDao == null) {
                this.downloadPictureDao = new DownloadPictureDao_Impl(this);
            }
            downloadPictureDao2 = this.downloadPictureDao;
        }
        return downloadPictureDao2;
    }

    /**
     * Same lazy pattern. The field stays null until the first call, so code in this class should
     * go through this getter rather than read entityPriceDao directly.
     */
    @Override // com.evronia.yayagushi.db.BaseAppData
    public EntityPriceDao getEntityPriceDao() {
        EntityPriceDao entityPriceDao2;
        if (this.entityPriceDao != null) {
            return this.entityPriceDao;
        }
        synchronized (this) {
            if (this.entityPriceDao == null) {
                this.entityPriceDao = new EntityPriceDao_Impl(this);
            }
            entityPriceDao2 = this.entityPriceDao;
        }
        return entityPriceDao2;
    }

    /**
     * Builds ListenRecordDao_Impl once with this database. The unique resourceId and resourceType
     * index above governs what that DAO can store.
     */
    @Override // com.evronia.yayagushi.db.BaseAppData
    public ListenRecordDao getListenRecordDao() {
        ListenRecordDao listenRecordDao2;
        if (this.listenRecordDao != null) {
            return this.listenRecordDao;
        }
        synchronized (this) {
            if (this.listenRecordDao == null) {
                this.listenRecordDao = new ListenRecordDao_Impl(this);
            }
            listenRecordDao2 = this.listenRecordDao;
        }
        return listenRecordDao2;
    }

    /**
     * Same double-checked build. Construction happens under the database lock, so it should stay
     * short to avoid stalling first calls to the other getters.
     */
    @Override // com.evronia.yayagushi.db.BaseAppData
    public AdvertEventDao getAdvertEventDao() {
        AdvertEventDao advertEventDao2;
        if (this.advertEventDao != null) {
            return this.advertEventDao;
        }
        synchronized (this) {
            if (this.advertEventDao == null) {
                this.advertEventDao = new AdvertEventDao_Impl(this);
            }
            advertEventDao2 = this.advertEventDao;
        }
        return advertEventDao2;
    }

    /**
     * Returns the cached RecommEventDao_Impl, creating it on first use with this database as its
     * owner.
     */
    @Override // com.evronia.yayagushi.db.BaseAppData
    public RecommEventDao getRecommEventDao() {
        RecommEventDao recommEventDao2;
        if (this.recommEventDao != null) {
            return this.recommEventDao;
        }
        synchronized (this) {
            if (this.recommEventDao == null) {
                this.recommEventDao = new RecommEventDao_Impl(this);
            }
            recommEventDao2 = this.recommEventDao;
        }
        return recommEventDao2;
    }

    /**
     * Builds PromptToneDao_Impl once with this database. Its rows are identified by the composite
     * entity_type and entity_id key declared above.
     */
    @Override // com.evronia.yayagushi.db.BaseAppData
    public PromptToneDao getPromptToneDao() {
        PromptToneDao promptToneDao2;
        if (this.promptToneDao != null) {
            return this.promptToneDao;
        }
        synchronized (this) {
            if (this.promptToneDao == null) {
                this.promptToneDao = new PromptToneDao_Impl(this);
            }
            promptToneDao2 = this.promptToneDao;
        }
        return promptToneDao2;
    }

    /**
     * The last getter follows the same two-check scheme: an unlocked read first, then a locked
     * recheck and build on first use, returning the instance seen under the lock.
     */
    @Override // com.evronia.yayagushi.db.BaseAppData
    public SubjectElectDao getSubjectElectDao() {
        SubjectElectDao subjectElectDao2;
        if (this.subjectElectDao != null) {
            return this.subjectElectDao;
        }
        synchronized (this) {
            if (this.subjectElectDao == null) {
                this.subjectElectDao = new SubjectElectDao_Impl(this);
            }
            subjectElectDao2 = this.subjectElectDao;
        }
        return subjectElectDao2;
    }
}
