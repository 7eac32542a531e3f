/*
 * Maps rows of the entity_chapter_list table to EntityChapterTable objects and back, as the Room
 * implementation of EntityChapterDao. The constructor builds the insert and update adapters once
 * per database, and their SQL and binding order follow the table's seven columns. Each read
 * acquires a pooled RoomSQLiteQuery, binds its arguments, walks the cursor copying columns through
 * setters, then closes the cursor and releases the query in a finally block. Each write runs in
 * its own transaction, which commits only if setTransactionSuccessful is reached before
 * endTransaction.
 */
package com.evronia.yayagushi.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evronia.yayagushi.db.entity.EntityChapterTable;

import java.util.ArrayList;
import java.util.List;

public final class EntityChapterDao_Impl implements EntityChapterDao {
    private final RoomDatabase database;

    /**
     * Writes whole rows with INSERT OR REPLACE, so a row whose key collides with a stored one
     * replaces it instead of failing.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Rewrites every column of the row whose chapterId matches the entity's.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public EntityChapterDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<EntityChapterTable>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `entity_chapter_list`(`chapterId`,`parentId`,`pageNum`,`sortType`,`section`,`version`,`jsonData`) VALUES (?,?,?,?,?,?,?)";
            }

            // Parameters 1 to 7 follow the column list of the INSERT text; reordering one side
            // without the other would store values in the wrong columns.
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, EntityChapterTable chapterTable) {
                supportSQLiteStatement.bindLong(1, chapterTable.getChapterId());
                supportSQLiteStatement.bindLong(2, chapterTable.getParentId());
                supportSQLiteStatement.bindLong(3, chapterTable.getPageNum());
                supportSQLiteStatement.bindLong(4, chapterTable.getSortType());
                supportSQLiteStatement.bindLong(5, chapterTable.getSection());
                supportSQLiteStatement.bindLong(6, chapterTable.getVersion());
                // jsonData is the only String column, so it is the only value that can be null;
                // the Android binding throws on a null string, so it is bound as SQL NULL instead.
                if (chapterTable.getJsonData() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, chapterTable.getJsonData());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EntityChapterTable>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure abort the statement and throw into update(),
                // whose transaction then rolls back; if no row has this chapterId, nothing changes
                // and no error is raised.
                return "UPDATE OR ABORT `entity_chapter_list` SET `chapterId` = ?,`parentId` = ?,`pageNum` = ?,`sortType` = ?,`section` = ?,`version` = ?,`jsonData` = ? WHERE `chapterId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, EntityChapterTable chapterTable) {
                supportSQLiteStatement.bindLong(1, chapterTable.getChapterId());
                supportSQLiteStatement.bindLong(2, chapterTable.getParentId());
                supportSQLiteStatement.bindLong(3, chapterTable.getPageNum());
                supportSQLiteStatement.bindLong(4, chapterTable.getSortType());
                supportSQLiteStatement.bindLong(5, chapterTable.getSection());
                supportSQLiteStatement.bindLong(6, chapterTable.getVersion());
                if (chapterTable.getJsonData() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, chapterTable.getJsonData());
                }
                // Parameter 8 is the WHERE key and reads the same getter as parameter 1, so an
                // entity with chapterId 42 updates row 42 and its key stays 42.
                supportSQLiteStatement.bindLong(8, chapterTable.getChapterId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM entity_chapter_list";
            }
        };
    }

    /**
     * Returns the row matching both albumId, compared with parentId, and chapterId, or null when
     * there is none; a chapter stored under another parentId is not found even though its
     * chapterId exists.
     */
    @Override
    public EntityChapterTable getChapter(long albumId, long chapterId) {
        // The 2 sizes the pooled query's argument slots for the two placeholders bound next.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM entity_chapter_list WHERE parentId = ? AND chapterId = ?", 2);
        acquire.bindLong(1, albumId);
        acquire.bindLong(2, chapterId);
        Cursor query = database.query(acquire);
        EntityChapterTable chapterTable = null;
        try {
            // Columns are located by name once, before any row is read, so the column order of
            // SELECT * does not matter; getColumnIndexOrThrow throws if a column is absent.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("chapterId");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("parentId");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("pageNum");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("sortType");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("section");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("version");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("jsonData");
            // Only the first matching row is read, and any further matches are ignored.
            if (query.moveToFirst()) {
                chapterTable = new EntityChapterTable();
                chapterTable.setChapterId(query.getLong(columnIndexOrThrow));
                chapterTable.setParentId(query.getLong(columnIndexOrThrow2));
                chapterTable.setPageNum(query.getInt(columnIndexOrThrow3));
                chapterTable.setSortType(query.getInt(columnIndexOrThrow4));
                chapterTable.setSection(query.getInt(columnIndexOrThrow5));
                chapterTable.setVersion(query.getLong(columnIndexOrThrow6));
                chapterTable.setJsonData(query.getString(columnIndexOrThrow7));
            }
            return chapterTable;
        } finally {
            // The cursor is closed before the query goes back to Room's pool, so nothing still
            // reads from it once it can be reused.
            query.close();
            acquire.release();
        }
    }

    /**
     * Loads every row with no filter or ORDER BY, so the list order is whatever SQLite returns.
     */
    @Override
    public List<EntityChapterTable> getAll() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM entity_chapter_list", 0);
        Cursor query = database.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("chapterId");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("parentId");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("pageNum");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("sortType");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("section");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("version");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("jsonData");
            // getCount presizes the list; on an empty table it is 0, the loop never runs, and an
            // empty list, not null, is returned.
            ArrayList<EntityChapterTable> arrayList = new ArrayList<>(query.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one,
            // and the loop ends when it returns false after the last row.
            while (query.moveToNext()) {
                EntityChapterTable chapterTable = new EntityChapterTable();
                chapterTable.setChapterId(query.getLong(columnIndexOrThrow));
                chapterTable.setParentId(query.getLong(columnIndexOrThrow2));
                chapterTable.setPageNum(query.getInt(columnIndexOrThrow3));
                chapterTable.setSortType(query.getInt(columnIndexOrThrow4));
                chapterTable.setSection(query.getInt(columnIndexOrThrow5));
                chapterTable.setVersion(query.getLong(columnIndexOrThrow6));
                chapterTable.setJsonData(query.getString(columnIndexOrThrow7));
                arrayList.add(chapterTable);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns the rows for one parentId, page and sort type, ordered by section from low to high:
     * stored sections 3, 1, 2 come back as 1, 2, 3. Rows with equal sections have no fixed order
     * between them, and no match gives an empty list.
     */
    @Override
    public List<EntityChapterTable> queryChaptersAsc(long parentId, int pageNum, int sortType) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM entity_chapter_list WHERE parentId = ? AND pageNum = ? AND sortType = ? ORDER BY section ASC", 3);
        acquire.bindLong(1, parentId);
        // pageNum and sortType are ints and are widened to long by bindLong without loss.
        acquire.bindLong(2, pageNum);
        acquire.bindLong(3, sortType);
        Cursor query = database.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("chapterId");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("parentId");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("pageNum");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("sortType");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("section");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("version");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("jsonData");
            ArrayList<EntityChapterTable> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                EntityChapterTable chapterTable = new EntityChapterTable();
                chapterTable.setChapterId(query.getLong(columnIndexOrThrow));
                chapterTable.setParentId(query.getLong(columnIndexOrThrow2));
                chapterTable.setPageNum(query.getInt(columnIndexOrThrow3));
                chapterTable.setSortType(query.getInt(columnIndexOrThrow4));
                chapterTable.setSection(query.getInt(columnIndexOrThrow5));
                chapterTable.setVersion(query.getLong(columnIndexOrThrow6));
                chapterTable.setJsonData(query.getString(columnIndexOrThrow7));
                arrayList.add(chapterTable);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<EntityChapterTable> queryChaptersDesc(long parentId, int pageNum, int sortType) {
        // Uses the same filter as queryChaptersAsc but returns sections in descending order; the two
        // queries differ only in their ORDER BY.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM entity_chapter_list WHERE parentId = ? AND pageNum = ? AND sortType = ? ORDER BY section DESC", 3);
        acquire.bindLong(1, parentId);
        acquire.bindLong(2, pageNum);
        acquire.bindLong(3, sortType);
        Cursor query = database.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("chapterId");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("parentId");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("pageNum");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("sortType");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("section");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("version");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("jsonData");
            ArrayList<EntityChapterTable> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                EntityChapterTable chapterTable = new EntityChapterTable();
                chapterTable.setChapterId(query.getLong(columnIndexOrThrow));
                chapterTable.setParentId(query.getLong(columnIndexOrThrow2));
                chapterTable.setPageNum(query.getInt(columnIndexOrThrow3));
                chapterTable.setSortType(query.getInt(columnIndexOrThrow4));
                chapterTable.setSection(query.getInt(columnIndexOrThrow5));
                chapterTable.setVersion(query.getLong(columnIndexOrThrow6));
                chapterTable.setJsonData(query.getString(columnIndexOrThrow7));
                arrayList.add(chapterTable);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Updates one stored row matched by chapterId; the affected count from handle is dropped, so a
     * row that does not exist is skipped without notice.
     */
    @Override
    public void update(EntityChapterTable chapterTable) {
        // The transaction begins before the write and ends in finally, so it is always closed,
        // even when the statement throws.
        database.beginTransaction();
        try {
            updateAdapter.handle(chapterTable);
            // If handle throws, this line is skipped and endTransaction rolls the change back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts or replaces every element in one transaction, so either all rows are stored or, if
     * one fails, none are; an empty list commits an empty transaction.
     */
    @Override
    public void insertAll(List<EntityChapterTable> list) {
        database.beginTransaction();
        try {
            // The adapter runs the compiled statement once per element in list order, so when two
            // elements share a chapterId the later one wins.
            insertionAdapter.insert(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
