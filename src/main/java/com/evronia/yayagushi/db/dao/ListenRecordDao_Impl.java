/*
 * Stores and reads ListenRecord rows in the listen_record SQLite table through Room, mapping 21
 * entity fields one-to-one onto 21 columns. Write paths use adapters and shared statements that
 * are built once in the constructor and reused across calls. Each write method wraps its work in a
 * transaction, so an exception rolls back everything that call did. Each read acquires a pooled
 * RoomSQLiteQuery, binds its arguments and walks the Cursor, copying every column into a fresh
 * ListenRecord; it then closes the cursor and releases the query in a finally block. Single-row
 * lookups return null when nothing matches, and list lookups return an empty list.
 */
package com.evronia.yayagushi.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evronia.yayagushi.db.entity.ListenRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is final and is set once in the constructor, so the class keeps no other state
 * between calls. One instance serves for the life of the database passed in.
 */
public final class ListenRecordDao_Impl implements ListenRecordDao {
  /**
   * All adapters, statements and queries below run against this database, and it also opens and
   * closes the transactions used by the write methods.
   */
  private final RoomDatabase database;

  /**
   * Writes whole ListenRecord rows with INSERT OR REPLACE; insert and insertAll go through it.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Deletes rows by autoId alone; deleteRecords goes through it, so only each record's autoId
   * matters here.
   */
  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  /**
   * Rewrites every column of the row whose autoId matches the record; update and updateAll go
   * through it.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  private final SharedSQLiteStatement updatePlayTimeLengthStatement;

  /**
   * Reused by updateSyncStateByResourceId, which must release it after each use so the next call
   * can take it again.
   */
  private final SharedSQLiteStatement updateSyncStateStatement;

  /**
   * Reused by deleteByResourceId.
   */
  private final SharedSQLiteStatement deleteByResourceIdStatement;

  /**
   * Reused by deleteAll; its SQL has no placeholders, so nothing is bound before it runs.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Reused by updateSyncStateByChapterId.
   */
  private final SharedSQLiteStatement updateSyncStateByChapterIdStatement;

  /**
   * Only builds the adapter and statement objects. Their createQuery methods are called by Room
   * when a statement is first needed, so no SQL runs in the constructor.
   */
  public ListenRecordDao_Impl(RoomDatabase database) {
    this.database = database;
    // The bind method below fills placeholders by position, so its indices must follow the column
    // list in createQuery. For example, index 1 is autoId, 19 is the tags column read from tagStr,
    // and 21 is is_read_finish. Adding a column means changing both in step.
    this.insertionAdapter = new EntityInsertionAdapter<ListenRecord>(database)  {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound autoId of 0 into NULL, so a record whose autoId is 0 reaches
        // the table with a NULL key rather than 0; any other autoId is written as given. OR
        // REPLACE means a row that clashes on a primary key or unique constraint is deleted and
        // this one written in its place, instead of the insert failing.
        return "INSERT OR REPLACE INTO `listen_record`(`autoId`,`resourceId`,`name`,`sum`,`cover`,`resourceType`,`chapterId`,`chapterName`,`chapterSection`,`chapterPosition`,`updateState`,`lastListenTime`,`chapterPlayTime`,`pageNum`,`syncState`,`addSum`,`playTimeLength`,`is_interaction`,`tags`,`read_finish`,`is_read_finish`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ListenRecord value) {
        // Bound unconditionally; 0 is the value the SQL above maps to NULL.
        stmt.bindLong(1, value.autoId);
        // Nullable string fields are checked first and bound with bindNull, because bindString is
        // not handed null here; the same pattern repeats for name, cover, chapterName and tagStr.
        if (value.resourceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.resourceId);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        stmt.bindLong(4, value.sum);
        if (value.cover == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.cover);
        }
        stmt.bindLong(6, value.resourceType);
        stmt.bindLong(7, value.chapterId);
        if (value.chapterName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.chapterName);
        }
        stmt.bindLong(9, value.chapterSection);
        stmt.bindLong(10, value.chapterPosition);
        stmt.bindLong(11, value.updateState);
        stmt.bindLong(12, value.lastListenTime);
        stmt.bindLong(13, value.chapterPlayTime);
        stmt.bindLong(14, value.pageNum);
        stmt.bindLong(15, value.syncState);
        stmt.bindLong(16, value.addSum);
        stmt.bindLong(17, value.playTimeLength);
        // From here on, field and column names differ: isInteraction goes to is_interaction,
        // tagStr to tags, readFinish to read_finish and isReadFinish to is_read_finish. The
        // readers below look up these same column names.
        stmt.bindLong(18, value.isInteraction);
        if (value.tagStr == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.tagStr);
        }
        stmt.bindLong(20, value.readFinish);
        stmt.bindLong(21, value.isReadFinish);
      }
    };
    // The WHERE clause holds the only placeholder, so every other field of the record is ignored.
    // Two records that share an autoId target the same row.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ListenRecord>(database)  {
      @Override
      public String createQuery() {
        return "DELETE FROM `listen_record` WHERE `autoId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ListenRecord value) {
        stmt.bindLong(1, value.autoId);
      }
    };
    // Uses the same field-to-index layout as the insert binding for indices 1 to 21, and adds
    // index 22 for the WHERE clause.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ListenRecord>(database)  {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation fails the statement with an exception instead of
        // replacing rows; the caller's transaction then ends without being marked successful and
        // rolls back. A record whose autoId matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `listen_record` SET `autoId` = ?,`resourceId` = ?,`name` = ?,`sum` = ?,`cover` = ?,`resourceType` = ?,`chapterId` = ?,`chapterName` = ?,`chapterSection` = ?,`chapterPosition` = ?,`updateState` = ?,`lastListenTime` = ?,`chapterPlayTime` = ?,`pageNum` = ?,`syncState` = ?,`addSum` = ?,`playTimeLength` = ?,`is_interaction` = ?,`tags` = ?,`read_finish` = ?,`is_read_finish` = ? WHERE `autoId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ListenRecord value) {
        stmt.bindLong(1, value.autoId);
        if (value.resourceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.resourceId);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        stmt.bindLong(4, value.sum);
        if (value.cover == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.cover);
        }
        stmt.bindLong(6, value.resourceType);
        stmt.bindLong(7, value.chapterId);
        if (value.chapterName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.chapterName);
        }
        stmt.bindLong(9, value.chapterSection);
        stmt.bindLong(10, value.chapterPosition);
        stmt.bindLong(11, value.updateState);
        stmt.bindLong(12, value.lastListenTime);
        stmt.bindLong(13, value.chapterPlayTime);
        stmt.bindLong(14, value.pageNum);
        stmt.bindLong(15, value.syncState);
        stmt.bindLong(16, value.addSum);
        stmt.bindLong(17, value.playTimeLength);
        stmt.bindLong(18, value.isInteraction);
        if (value.tagStr == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.tagStr);
        }
        stmt.bindLong(20, value.readFinish);
        stmt.bindLong(21, value.isReadFinish);
        // autoId appears twice: index 1 sets it to the same value that index 22 matches on, so the
        // row keeps its key.
        stmt.bindLong(22, value.autoId);
      }
    };
    this.updatePlayTimeLengthStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "UPDATE listen_record SET playTimeLength = ? WHERE resourceId = ?";
        return query;
      }
    };
    // Placeholder order is the SET value first and the WHERE value second;
    // updateSyncStateByResourceId binds to match.
    this.updateSyncStateStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "UPDATE listen_record SET syncState = ? WHERE resourceId = ?";
        return query;
      }
    };
    // Removes every row carrying that resourceId, not just one.
    this.deleteByResourceIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM listen_record WHERE resourceId = ?";
        return query;
      }
    };
    // There is no WHERE clause, so this clears the whole table.
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM listen_record";
        return query;
      }
    };
    // Same update as the resourceId version, but it matches by chapterId, so it changes every row
    // that shares the chapter.
    this.updateSyncStateByChapterIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "UPDATE listen_record SET syncState = ? WHERE chapterId = ?";
        return query;
      }
    };
  }

  /**
   * Returns only the first matching row, or null if there is none. The query has no ORDER BY, so
   * when several rows share a resourceId, SQLite decides which one comes first. The id is bound as
   * a long here, while findListByResourceId binds the same column from a String.
   */
  @Override
  public ListenRecord findByResourceId(long resourceId) {
    final String _sql = "SELECT * FROM listen_record WHERE resourceId = ?";
    // acquire takes a query object from Room's shared pool, sized for one argument. The release in
    // the finally block returns it to the pool, so every path must reach that block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, resourceId);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException if a column is missing, so a renamed column fails here.
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSum = _cursor.getColumnIndexOrThrow("sum");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfResourceType = _cursor.getColumnIndexOrThrow("resourceType");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
      final int _cursorIndexOfChapterSection = _cursor.getColumnIndexOrThrow("chapterSection");
      final int _cursorIndexOfChapterPosition = _cursor.getColumnIndexOrThrow("chapterPosition");
      final int _cursorIndexOfUpdateState = _cursor.getColumnIndexOrThrow("updateState");
      final int _cursorIndexOfLastListenTime = _cursor.getColumnIndexOrThrow("lastListenTime");
      final int _cursorIndexOfChapterPlayTime = _cursor.getColumnIndexOrThrow("chapterPlayTime");
      final int _cursorIndexOfPageNum = _cursor.getColumnIndexOrThrow("pageNum");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfAddSum = _cursor.getColumnIndexOrThrow("addSum");
      final int _cursorIndexOfPlayTimeLength = _cursor.getColumnIndexOrThrow("playTimeLength");
      final int _cursorIndexOfIsInteraction = _cursor.getColumnIndexOrThrow("is_interaction");
      final int _cursorIndexOfTagStr = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfReadFinish = _cursor.getColumnIndexOrThrow("read_finish");
      final int _cursorIndexOfIsReadFinish = _cursor.getColumnIndexOrThrow("is_read_finish");
      // Declared final and assigned in both branches, so the compiler checks that the found and
      // not-found paths each set it.
      final ListenRecord _result;
      // moveToFirst returns false on an empty cursor, which leads to the null branch.
      if(_cursor.moveToFirst()) {
        _result = new ListenRecord();
        _result.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _result.resourceId = _cursor.getString(_cursorIndexOfResourceId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        // getInt is used for the int-valued columns. getLong is used only for autoId, chapterId,
        // chapterPosition, lastListenTime, chapterPlayTime and playTimeLength; the other readers
        // below follow the same split.
        _result.sum = _cursor.getInt(_cursorIndexOfSum);
        _result.cover = _cursor.getString(_cursorIndexOfCover);
        _result.resourceType = _cursor.getInt(_cursorIndexOfResourceType);
        _result.chapterId = _cursor.getLong(_cursorIndexOfChapterId);
        _result.chapterName = _cursor.getString(_cursorIndexOfChapterName);
        _result.chapterSection = _cursor.getInt(_cursorIndexOfChapterSection);
        _result.chapterPosition = _cursor.getLong(_cursorIndexOfChapterPosition);
        _result.updateState = _cursor.getInt(_cursorIndexOfUpdateState);
        _result.lastListenTime = _cursor.getLong(_cursorIndexOfLastListenTime);
        _result.chapterPlayTime = _cursor.getLong(_cursorIndexOfChapterPlayTime);
        _result.pageNum = _cursor.getInt(_cursorIndexOfPageNum);
        _result.syncState = _cursor.getInt(_cursorIndexOfSyncState);
        _result.addSum = _cursor.getInt(_cursorIndexOfAddSum);
        _result.playTimeLength = _cursor.getLong(_cursorIndexOfPlayTimeLength);
        _result.isInteraction = _cursor.getInt(_cursorIndexOfIsInteraction);
        _result.tagStr = _cursor.getString(_cursorIndexOfTagStr);
        _result.readFinish = _cursor.getInt(_cursorIndexOfReadFinish);
        _result.isReadFinish = _cursor.getInt(_cursorIndexOfIsReadFinish);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both the return and the exception path. The cursor is closed before the pooled
      // query is handed back, and the returned object holds only values copied out of it.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Works like findByResourceId, but rows whose syncState equals the argument are skipped. For
   * example, with a stored row (resourceId 7, syncState 2), the call (7, 2) returns null, while
   * (7, 1) returns that row.
   */
  @Override
  public ListenRecord findByResourceIdNotSyncState(long resourceId, int syncState) {
    final String _sql = "SELECT * FROM listen_record WHERE resourceId = ? AND syncState <> ?";
    // Pooled query sized for two arguments; this count must match the number of ? markers in the
    // SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, resourceId);
    // Index 2 is the syncState placeholder in the <> comparison.
    _argIndex = 2;
    _statement.bindLong(_argIndex, syncState);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSum = _cursor.getColumnIndexOrThrow("sum");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfResourceType = _cursor.getColumnIndexOrThrow("resourceType");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
      final int _cursorIndexOfChapterSection = _cursor.getColumnIndexOrThrow("chapterSection");
      final int _cursorIndexOfChapterPosition = _cursor.getColumnIndexOrThrow("chapterPosition");
      final int _cursorIndexOfUpdateState = _cursor.getColumnIndexOrThrow("updateState");
      final int _cursorIndexOfLastListenTime = _cursor.getColumnIndexOrThrow("lastListenTime");
      final int _cursorIndexOfChapterPlayTime = _cursor.getColumnIndexOrThrow("chapterPlayTime");
      final int _cursorIndexOfPageNum = _cursor.getColumnIndexOrThrow("pageNum");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfAddSum = _cursor.getColumnIndexOrThrow("addSum");
      final int _cursorIndexOfPlayTimeLength = _cursor.getColumnIndexOrThrow("playTimeLength");
      final int _cursorIndexOfIsInteraction = _cursor.getColumnIndexOrThrow("is_interaction");
      final int _cursorIndexOfTagStr = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfReadFinish = _cursor.getColumnIndexOrThrow("read_finish");
      final int _cursorIndexOfIsReadFinish = _cursor.getColumnIndexOrThrow("is_read_finish");
      final ListenRecord _result;
      if(_cursor.moveToFirst()) {
        _result = new ListenRecord();
        _result.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _result.resourceId = _cursor.getString(_cursorIndexOfResourceId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.sum = _cursor.getInt(_cursorIndexOfSum);
        _result.cover = _cursor.getString(_cursorIndexOfCover);
        _result.resourceType = _cursor.getInt(_cursorIndexOfResourceType);
        _result.chapterId = _cursor.getLong(_cursorIndexOfChapterId);
        _result.chapterName = _cursor.getString(_cursorIndexOfChapterName);
        _result.chapterSection = _cursor.getInt(_cursorIndexOfChapterSection);
        _result.chapterPosition = _cursor.getLong(_cursorIndexOfChapterPosition);
        _result.updateState = _cursor.getInt(_cursorIndexOfUpdateState);
        _result.lastListenTime = _cursor.getLong(_cursorIndexOfLastListenTime);
        _result.chapterPlayTime = _cursor.getLong(_cursorIndexOfChapterPlayTime);
        _result.pageNum = _cursor.getInt(_cursorIndexOfPageNum);
        _result.syncState = _cursor.getInt(_cursorIndexOfSyncState);
        _result.addSum = _cursor.getInt(_cursorIndexOfAddSum);
        _result.playTimeLength = _cursor.getLong(_cursorIndexOfPlayTimeLength);
        _result.isInteraction = _cursor.getInt(_cursorIndexOfIsInteraction);
        _result.tagStr = _cursor.getString(_cursorIndexOfTagStr);
        _result.readFinish = _cursor.getInt(_cursorIndexOfReadFinish);
        _result.isReadFinish = _cursor.getInt(_cursorIndexOfIsReadFinish);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose syncState equals the argument, in no defined order. It returns an
   * empty list, not null, when nothing matches.
   */
  @Override
  public List<ListenRecord> getBySyncState(int syncState) {
    final String _sql = "SELECT * FROM listen_record WHERE syncState = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, syncState);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSum = _cursor.getColumnIndexOrThrow("sum");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfResourceType = _cursor.getColumnIndexOrThrow("resourceType");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
      final int _cursorIndexOfChapterSection = _cursor.getColumnIndexOrThrow("chapterSection");
      final int _cursorIndexOfChapterPosition = _cursor.getColumnIndexOrThrow("chapterPosition");
      final int _cursorIndexOfUpdateState = _cursor.getColumnIndexOrThrow("updateState");
      final int _cursorIndexOfLastListenTime = _cursor.getColumnIndexOrThrow("lastListenTime");
      final int _cursorIndexOfChapterPlayTime = _cursor.getColumnIndexOrThrow("chapterPlayTime");
      final int _cursorIndexOfPageNum = _cursor.getColumnIndexOrThrow("pageNum");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfAddSum = _cursor.getColumnIndexOrThrow("addSum");
      final int _cursorIndexOfPlayTimeLength = _cursor.getColumnIndexOrThrow("playTimeLength");
      final int _cursorIndexOfIsInteraction = _cursor.getColumnIndexOrThrow("is_interaction");
      final int _cursorIndexOfTagStr = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfReadFinish = _cursor.getColumnIndexOrThrow("read_finish");
      final int _cursorIndexOfIsReadFinish = _cursor.getColumnIndexOrThrow("is_read_finish");
      // getCount sizes the list to the row count up front, so adding never has to grow it.
      final List<ListenRecord> _result = new ArrayList<ListenRecord>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext both advances and reports whether a
      // row is there. Each pass builds a new ListenRecord, so the list holds distinct objects.
      while(_cursor.moveToNext()) {
        final ListenRecord _item;
        _item = new ListenRecord();
        _item.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _item.resourceId = _cursor.getString(_cursorIndexOfResourceId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.sum = _cursor.getInt(_cursorIndexOfSum);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.resourceType = _cursor.getInt(_cursorIndexOfResourceType);
        _item.chapterId = _cursor.getLong(_cursorIndexOfChapterId);
        _item.chapterName = _cursor.getString(_cursorIndexOfChapterName);
        _item.chapterSection = _cursor.getInt(_cursorIndexOfChapterSection);
        _item.chapterPosition = _cursor.getLong(_cursorIndexOfChapterPosition);
        _item.updateState = _cursor.getInt(_cursorIndexOfUpdateState);
        _item.lastListenTime = _cursor.getLong(_cursorIndexOfLastListenTime);
        _item.chapterPlayTime = _cursor.getLong(_cursorIndexOfChapterPlayTime);
        _item.pageNum = _cursor.getInt(_cursorIndexOfPageNum);
        _item.syncState = _cursor.getInt(_cursorIndexOfSyncState);
        _item.addSum = _cursor.getInt(_cursorIndexOfAddSum);
        _item.playTimeLength = _cursor.getLong(_cursorIndexOfPlayTimeLength);
        _item.isInteraction = _cursor.getInt(_cursorIndexOfIsInteraction);
        _item.tagStr = _cursor.getString(_cursorIndexOfTagStr);
        _item.readFinish = _cursor.getInt(_cursorIndexOfReadFinish);
        _item.isReadFinish = _cursor.getInt(_cursorIndexOfIsReadFinish);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same filter as findByResourceId but returns every matching row instead of the first.
   */
  @Override
  public List<ListenRecord> findListByResourceId(String resourceId) {
    final String _sql = "SELECT * FROM listen_record WHERE resourceId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and resourceId = NULL is never true in SQL. A null argument therefore
    // yields an empty list, even if some rows have a NULL resourceId.
    if(resourceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, resourceId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSum = _cursor.getColumnIndexOrThrow("sum");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfResourceType = _cursor.getColumnIndexOrThrow("resourceType");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
      final int _cursorIndexOfChapterSection = _cursor.getColumnIndexOrThrow("chapterSection");
      final int _cursorIndexOfChapterPosition = _cursor.getColumnIndexOrThrow("chapterPosition");
      final int _cursorIndexOfUpdateState = _cursor.getColumnIndexOrThrow("updateState");
      final int _cursorIndexOfLastListenTime = _cursor.getColumnIndexOrThrow("lastListenTime");
      final int _cursorIndexOfChapterPlayTime = _cursor.getColumnIndexOrThrow("chapterPlayTime");
      final int _cursorIndexOfPageNum = _cursor.getColumnIndexOrThrow("pageNum");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfAddSum = _cursor.getColumnIndexOrThrow("addSum");
      final int _cursorIndexOfPlayTimeLength = _cursor.getColumnIndexOrThrow("playTimeLength");
      final int _cursorIndexOfIsInteraction = _cursor.getColumnIndexOrThrow("is_interaction");
      final int _cursorIndexOfTagStr = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfReadFinish = _cursor.getColumnIndexOrThrow("read_finish");
      final int _cursorIndexOfIsReadFinish = _cursor.getColumnIndexOrThrow("is_read_finish");
      final List<ListenRecord> _result = new ArrayList<ListenRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ListenRecord _item;
        _item = new ListenRecord();
        _item.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _item.resourceId = _cursor.getString(_cursorIndexOfResourceId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.sum = _cursor.getInt(_cursorIndexOfSum);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.resourceType = _cursor.getInt(_cursorIndexOfResourceType);
        _item.chapterId = _cursor.getLong(_cursorIndexOfChapterId);
        _item.chapterName = _cursor.getString(_cursorIndexOfChapterName);
        _item.chapterSection = _cursor.getInt(_cursorIndexOfChapterSection);
        _item.chapterPosition = _cursor.getLong(_cursorIndexOfChapterPosition);
        _item.updateState = _cursor.getInt(_cursorIndexOfUpdateState);
        _item.lastListenTime = _cursor.getLong(_cursorIndexOfLastListenTime);
        _item.chapterPlayTime = _cursor.getLong(_cursorIndexOfChapterPlayTime);
        _item.pageNum = _cursor.getInt(_cursorIndexOfPageNum);
        _item.syncState = _cursor.getInt(_cursorIndexOfSyncState);
        _item.addSum = _cursor.getInt(_cursorIndexOfAddSum);
        _item.playTimeLength = _cursor.getLong(_cursorIndexOfPlayTimeLength);
        _item.isInteraction = _cursor.getInt(_cursorIndexOfIsInteraction);
        _item.tagStr = _cursor.getString(_cursorIndexOfTagStr);
        _item.readFinish = _cursor.getInt(_cursorIndexOfReadFinish);
        _item.isReadFinish = _cursor.getInt(_cursorIndexOfIsReadFinish);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes every row with one statement inside one transaction.
   */
  @Override
  public void deleteAll() {
    // Taken before the transaction opens and handed back only after it ends, so the shared
    // statement is not used twice at once within this call.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // setTransactionSuccessful() is reached only if the statement returned without throwing. The finally block
      // runs on both paths and hands back the statement taken at the top.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  /**
   * A record with autoId 0 is stored with a NULL key, as described at the insert SQL. Nothing is
   * returned, so this method does not report any key the table assigns to the row.
   */
  @Override
  public void insert(ListenRecord listenRecord) {
    database.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // insert back.
      insertionAdapter.insert(listenRecord);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * The whole list is inserted inside one transaction, so if any record throws, none of the list
   * stays written. Because of OR REPLACE, later items that clash with earlier ones win. For
   * example, two records with autoId 5 leave one row holding the second record's values.
   */
  @Override
  public void insertAll(List<ListenRecord> data) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(data);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Changes syncState on every row with this resourceId. A resourceId with no rows changes nothing
   * and is not an error.
   */
  @Override
  public void updateSyncStateByResourceId(long resourceId, int syncState) {
    final SupportSQLiteStatement _stmt = updateSyncStateStatement.acquire();
    database.beginTransaction();
    try {
      // Arguments bind in SQL order, not signature order. A call with (42, 3) binds 3 to index 1,
      // the SET value, and 42 to index 2, the WHERE value.
      _stmt.bindLong(1, syncState);
      _stmt.bindLong(2, resourceId);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateSyncStateStatement.release(_stmt);
    }
  }

  /**
   * Runs the full-row UPDATE once per record inside one transaction. A constraint failure on any
   * record therefore also undoes the updates made before it.
   */
  @Override
  public void updateAll(List<ListenRecord> data) {
    database.beginTransaction();
    try {
      updateAdapter.handleMultiple(data);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns every row whose syncState differs from the argument, in no defined order. This is the
   * complement of getBySyncState, except for rows with a NULL syncState, which neither method
   * returns.
   */
  @Override
  public List<ListenRecord> getBySyncStateNot(int syncState) {
    final String _sql = "SELECT * FROM listen_record WHERE syncState <> ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, syncState);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSum = _cursor.getColumnIndexOrThrow("sum");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfResourceType = _cursor.getColumnIndexOrThrow("resourceType");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
      final int _cursorIndexOfChapterSection = _cursor.getColumnIndexOrThrow("chapterSection");
      final int _cursorIndexOfChapterPosition = _cursor.getColumnIndexOrThrow("chapterPosition");
      final int _cursorIndexOfUpdateState = _cursor.getColumnIndexOrThrow("updateState");
      final int _cursorIndexOfLastListenTime = _cursor.getColumnIndexOrThrow("lastListenTime");
      final int _cursorIndexOfChapterPlayTime = _cursor.getColumnIndexOrThrow("chapterPlayTime");
      final int _cursorIndexOfPageNum = _cursor.getColumnIndexOrThrow("pageNum");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfAddSum = _cursor.getColumnIndexOrThrow("addSum");
      final int _cursorIndexOfPlayTimeLength = _cursor.getColumnIndexOrThrow("playTimeLength");
      final int _cursorIndexOfIsInteraction = _cursor.getColumnIndexOrThrow("is_interaction");
      final int _cursorIndexOfTagStr = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfReadFinish = _cursor.getColumnIndexOrThrow("read_finish");
      final int _cursorIndexOfIsReadFinish = _cursor.getColumnIndexOrThrow("is_read_finish");
      final List<ListenRecord> _result = new ArrayList<ListenRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ListenRecord _item;
        _item = new ListenRecord();
        _item.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _item.resourceId = _cursor.getString(_cursorIndexOfResourceId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.sum = _cursor.getInt(_cursorIndexOfSum);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.resourceType = _cursor.getInt(_cursorIndexOfResourceType);
        _item.chapterId = _cursor.getLong(_cursorIndexOfChapterId);
        _item.chapterName = _cursor.getString(_cursorIndexOfChapterName);
        _item.chapterSection = _cursor.getInt(_cursorIndexOfChapterSection);
        _item.chapterPosition = _cursor.getLong(_cursorIndexOfChapterPosition);
        _item.updateState = _cursor.getInt(_cursorIndexOfUpdateState);
        _item.lastListenTime = _cursor.getLong(_cursorIndexOfLastListenTime);
        _item.chapterPlayTime = _cursor.getLong(_cursorIndexOfChapterPlayTime);
        _item.pageNum = _cursor.getInt(_cursorIndexOfPageNum);
        _item.syncState = _cursor.getInt(_cursorIndexOfSyncState);
        _item.addSum = _cursor.getInt(_cursorIndexOfAddSum);
        _item.playTimeLength = _cursor.getLong(_cursorIndexOfPlayTimeLength);
        _item.isInteraction = _cursor.getInt(_cursorIndexOfIsInteraction);
        _item.tagStr = _cursor.getString(_cursorIndexOfTagStr);
        _item.readFinish = _cursor.getInt(_cursorIndexOfReadFinish);
        _item.isReadFinish = _cursor.getInt(_cursorIndexOfIsReadFinish);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose resourceId appears in the list. The SQL is built on each call because
   * the number of placeholders follows the list size.
   */
  @Override
  public List<ListenRecord> findByResourceIds(List<String> resourceIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM listen_record WHERE resourceId IN(");
    // A null list throws NullPointerException here, before any query runs.
    final int _inputSize = resourceIds.size();
    // Writes one ? per element, separated by commas. For ["a", "b"] the SQL ends in IN(?,?) and
    // _argCount is 2. An empty list gives IN(), which SQLite accepts as an empty set, so the
    // result is an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Each placeholder is a bound parameter, so the list length is capped by SQLite's limit on
    // parameters per statement.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Binding starts at index 1 and advances once per element, null or not, so indices stay
    // aligned with the placeholders. A null element binds NULL and matches no row. A duplicated id
    // does not duplicate rows in the result, because IN only tests membership.
    int _argIndex = 1;
    for (String _item : resourceIds) {
      if(_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The result comes back in the order SQLite returns rows, not in the order of the input list.
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSum = _cursor.getColumnIndexOrThrow("sum");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfResourceType = _cursor.getColumnIndexOrThrow("resourceType");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
      final int _cursorIndexOfChapterSection = _cursor.getColumnIndexOrThrow("chapterSection");
      final int _cursorIndexOfChapterPosition = _cursor.getColumnIndexOrThrow("chapterPosition");
      final int _cursorIndexOfUpdateState = _cursor.getColumnIndexOrThrow("updateState");
      final int _cursorIndexOfLastListenTime = _cursor.getColumnIndexOrThrow("lastListenTime");
      final int _cursorIndexOfChapterPlayTime = _cursor.getColumnIndexOrThrow("chapterPlayTime");
      final int _cursorIndexOfPageNum = _cursor.getColumnIndexOrThrow("pageNum");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfAddSum = _cursor.getColumnIndexOrThrow("addSum");
      final int _cursorIndexOfPlayTimeLength = _cursor.getColumnIndexOrThrow("playTimeLength");
      final int _cursorIndexOfIsInteraction = _cursor.getColumnIndexOrThrow("is_interaction");
      final int _cursorIndexOfTagStr = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfReadFinish = _cursor.getColumnIndexOrThrow("read_finish");
      final int _cursorIndexOfIsReadFinish = _cursor.getColumnIndexOrThrow("is_read_finish");
      final List<ListenRecord> _result = new ArrayList<ListenRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ListenRecord _item_1;
        _item_1 = new ListenRecord();
        _item_1.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _item_1.resourceId = _cursor.getString(_cursorIndexOfResourceId);
        _item_1.name = _cursor.getString(_cursorIndexOfName);
        _item_1.sum = _cursor.getInt(_cursorIndexOfSum);
        _item_1.cover = _cursor.getString(_cursorIndexOfCover);
        _item_1.resourceType = _cursor.getInt(_cursorIndexOfResourceType);
        _item_1.chapterId = _cursor.getLong(_cursorIndexOfChapterId);
        _item_1.chapterName = _cursor.getString(_cursorIndexOfChapterName);
        _item_1.chapterSection = _cursor.getInt(_cursorIndexOfChapterSection);
        _item_1.chapterPosition = _cursor.getLong(_cursorIndexOfChapterPosition);
        _item_1.updateState = _cursor.getInt(_cursorIndexOfUpdateState);
        _item_1.lastListenTime = _cursor.getLong(_cursorIndexOfLastListenTime);
        _item_1.chapterPlayTime = _cursor.getLong(_cursorIndexOfChapterPlayTime);
        _item_1.pageNum = _cursor.getInt(_cursorIndexOfPageNum);
        _item_1.syncState = _cursor.getInt(_cursorIndexOfSyncState);
        _item_1.addSum = _cursor.getInt(_cursorIndexOfAddSum);
        _item_1.playTimeLength = _cursor.getLong(_cursorIndexOfPlayTimeLength);
        _item_1.isInteraction = _cursor.getInt(_cursorIndexOfIsInteraction);
        _item_1.tagStr = _cursor.getString(_cursorIndexOfTagStr);
        _item_1.readFinish = _cursor.getInt(_cursorIndexOfReadFinish);
        _item_1.isReadFinish = _cursor.getInt(_cursorIndexOfIsReadFinish);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets syncState on every row of the chapter. sync binds to the SET placeholder at index 1 and
   * chapterId to the WHERE placeholder at index 2.
   */
  @Override
  public void updateSyncStateByChapterId(long chapterId, int sync) {
    final SupportSQLiteStatement _stmt = updateSyncStateByChapterIdStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, sync);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, chapterId);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateSyncStateByChapterIdStatement.release(_stmt);
    }
  }

  /**
   * Matches on autoId, so a record whose autoId is not in the table is not written. Use insert to
   * create rows.
   */
  @Override
  public void update(ListenRecord listenRecord) {
    database.beginTransaction();
    try {
      // The affected-row count from handle is dropped, so a caller cannot tell whether any row
      // matched.
      updateAdapter.handle(listenRecord);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Deletes every row with this resourceId, leaving all other rows in place.
   */
  @Override
  public void deleteByResourceId(String resourceId) {
    final SupportSQLiteStatement _stmt = deleteByResourceIdStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // A null argument binds NULL, and resourceId = NULL never matches, so a null argument
      // deletes nothing.
      if(resourceId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, resourceId);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByResourceIdStatement.release(_stmt);
    }
  }

  /**
   * Leaves out rows whose syncState equals the argument and returns the rest newest first by
   * lastListenTime. Rows with equal times come in no defined order.
   */
  @Override
  public List<ListenRecord> getAllOrderByLastListenTime(int syncState) {
    // Example: kept rows with times 100, 300 and 200 come back as 300, 200, 100.
    final String _sql = "SELECT * FROM listen_record WHERE syncState <> ? ORDER BY lastListenTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, syncState);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSum = _cursor.getColumnIndexOrThrow("sum");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfResourceType = _cursor.getColumnIndexOrThrow("resourceType");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
      final int _cursorIndexOfChapterSection = _cursor.getColumnIndexOrThrow("chapterSection");
      final int _cursorIndexOfChapterPosition = _cursor.getColumnIndexOrThrow("chapterPosition");
      final int _cursorIndexOfUpdateState = _cursor.getColumnIndexOrThrow("updateState");
      final int _cursorIndexOfLastListenTime = _cursor.getColumnIndexOrThrow("lastListenTime");
      final int _cursorIndexOfChapterPlayTime = _cursor.getColumnIndexOrThrow("chapterPlayTime");
      final int _cursorIndexOfPageNum = _cursor.getColumnIndexOrThrow("pageNum");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfAddSum = _cursor.getColumnIndexOrThrow("addSum");
      final int _cursorIndexOfPlayTimeLength = _cursor.getColumnIndexOrThrow("playTimeLength");
      final int _cursorIndexOfIsInteraction = _cursor.getColumnIndexOrThrow("is_interaction");
      final int _cursorIndexOfTagStr = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfReadFinish = _cursor.getColumnIndexOrThrow("read_finish");
      final int _cursorIndexOfIsReadFinish = _cursor.getColumnIndexOrThrow("is_read_finish");
      final List<ListenRecord> _result = new ArrayList<ListenRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ListenRecord _item;
        _item = new ListenRecord();
        _item.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _item.resourceId = _cursor.getString(_cursorIndexOfResourceId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.sum = _cursor.getInt(_cursorIndexOfSum);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.resourceType = _cursor.getInt(_cursorIndexOfResourceType);
        _item.chapterId = _cursor.getLong(_cursorIndexOfChapterId);
        _item.chapterName = _cursor.getString(_cursorIndexOfChapterName);
        _item.chapterSection = _cursor.getInt(_cursorIndexOfChapterSection);
        _item.chapterPosition = _cursor.getLong(_cursorIndexOfChapterPosition);
        _item.updateState = _cursor.getInt(_cursorIndexOfUpdateState);
        _item.lastListenTime = _cursor.getLong(_cursorIndexOfLastListenTime);
        _item.chapterPlayTime = _cursor.getLong(_cursorIndexOfChapterPlayTime);
        _item.pageNum = _cursor.getInt(_cursorIndexOfPageNum);
        _item.syncState = _cursor.getInt(_cursorIndexOfSyncState);
        _item.addSum = _cursor.getInt(_cursorIndexOfAddSum);
        _item.playTimeLength = _cursor.getLong(_cursorIndexOfPlayTimeLength);
        _item.isInteraction = _cursor.getInt(_cursorIndexOfIsInteraction);
        _item.tagStr = _cursor.getString(_cursorIndexOfTagStr);
        _item.readFinish = _cursor.getInt(_cursorIndexOfReadFinish);
        _item.isReadFinish = _cursor.getInt(_cursorIndexOfIsReadFinish);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes each record by its autoId inside one transaction. A record whose autoId is no longer
   * in the table affects nothing, and the rest of the list still goes through.
   */
  @Override
  public void deleteRecords(List<ListenRecord> data) {
    database.beginTransaction();
    try {
      deletionAdapter.handleMultiple(data);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Finds the largest lastListenTime among rows whose syncState differs from the argument, then
   * returns the first row carrying that time, or null.
   */
  @Override
  public ListenRecord findLatestNotSyncState(int syncState) {
    // Example with argument 1 and rows (time 100, state 1), (200, 2), (300, 1): MAX is 200, so the
    // row at 200 is returned even though the row at 300 is newer. The outer WHERE compares only
    // lastListenTime, so any row with that time can match, whatever its syncState. If no row
    // passes the inner filter, MAX is NULL, nothing equals NULL, and the method returns null.
    final String _sql = "SELECT * FROM listen_record WHERE lastListenTime = (SELECT MAX(lastListenTime) FROM listen_record WHERE syncState <> ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, syncState);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfAutoId = _cursor.getColumnIndexOrThrow("autoId");
      final int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resourceId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSum = _cursor.getColumnIndexOrThrow("sum");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfResourceType = _cursor.getColumnIndexOrThrow("resourceType");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
      final int _cursorIndexOfChapterSection = _cursor.getColumnIndexOrThrow("chapterSection");
      final int _cursorIndexOfChapterPosition = _cursor.getColumnIndexOrThrow("chapterPosition");
      final int _cursorIndexOfUpdateState = _cursor.getColumnIndexOrThrow("updateState");
      final int _cursorIndexOfLastListenTime = _cursor.getColumnIndexOrThrow("lastListenTime");
      final int _cursorIndexOfChapterPlayTime = _cursor.getColumnIndexOrThrow("chapterPlayTime");
      final int _cursorIndexOfPageNum = _cursor.getColumnIndexOrThrow("pageNum");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfAddSum = _cursor.getColumnIndexOrThrow("addSum");
      final int _cursorIndexOfPlayTimeLength = _cursor.getColumnIndexOrThrow("playTimeLength");
      final int _cursorIndexOfIsInteraction = _cursor.getColumnIndexOrThrow("is_interaction");
      final int _cursorIndexOfTagStr = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfReadFinish = _cursor.getColumnIndexOrThrow("read_finish");
      final int _cursorIndexOfIsReadFinish = _cursor.getColumnIndexOrThrow("is_read_finish");
      final ListenRecord _result;
      // If several rows share that time, only the first one the cursor yields is returned.
      if(_cursor.moveToFirst()) {
        _result = new ListenRecord();
        _result.autoId = _cursor.getLong(_cursorIndexOfAutoId);
        _result.resourceId = _cursor.getString(_cursorIndexOfResourceId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.sum = _cursor.getInt(_cursorIndexOfSum);
        _result.cover = _cursor.getString(_cursorIndexOfCover);
        _result.resourceType = _cursor.getInt(_cursorIndexOfResourceType);
        _result.chapterId = _cursor.getLong(_cursorIndexOfChapterId);
        _result.chapterName = _cursor.getString(_cursorIndexOfChapterName);
        _result.chapterSection = _cursor.getInt(_cursorIndexOfChapterSection);
        _result.chapterPosition = _cursor.getLong(_cursorIndexOfChapterPosition);
        _result.updateState = _cursor.getInt(_cursorIndexOfUpdateState);
        _result.lastListenTime = _cursor.getLong(_cursorIndexOfLastListenTime);
        _result.chapterPlayTime = _cursor.getLong(_cursorIndexOfChapterPlayTime);
        _result.pageNum = _cursor.getInt(_cursorIndexOfPageNum);
        _result.syncState = _cursor.getInt(_cursorIndexOfSyncState);
        _result.addSum = _cursor.getInt(_cursorIndexOfAddSum);
        _result.playTimeLength = _cursor.getLong(_cursorIndexOfPlayTimeLength);
        _result.isInteraction = _cursor.getInt(_cursorIndexOfIsInteraction);
        _result.tagStr = _cursor.getString(_cursorIndexOfTagStr);
        _result.readFinish = _cursor.getInt(_cursorIndexOfReadFinish);
        _result.isReadFinish = _cursor.getInt(_cursorIndexOfIsReadFinish);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
