package com.evronia.yayagushi.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.evronia.yayagushi.db.entity.EntityChapterTable;

import java.util.List;

@Dao
public interface EntityChapterDao {
    @Insert
    void insertAll(List<EntityChapterTable> entityChapterTables);

    @Update
    void update(EntityChapterTable entityChapterTable);

    /**
     * LIMIT takes offset then count, and page is zero-based. Page 2 with pageSize 20 skips 40
     * rows, ordered from the highest chapterIndex down.
     */
    @Query("SELECT * FROM entity_chapter WHERE entityId = :entityId ORDER BY chapterIndex DESC LIMIT :pageSize * :page, :pageSize ")
    List<EntityChapterTable> queryChaptersPage(long entityId, int page, int pageSize);

    /**
     * Both bounds are inclusive; results run in ascending chapterIndex.
     */
    @Query("SELECT * FROM entity_chapter WHERE entityId = :entityId and chapterIndex >= :start and chapterIndex <= :end ORDER BY chapterIndex ASC")
    List<EntityChapterTable> queryChapters(long entityId, int start, int end);

    /**
     * The entityId argument is compared with part_id here.
     */
    @Query("SELECT * FROM entity_chapter WHERE part_id = :entityId and chapter_id = :chapterId LIMIT 1 ")
    EntityChapterTable getChapter(long entityId, long chapterId);

    @Query("SELECT * FROM entity_chapter")
    List<EntityChapterTable> getAll();
}
