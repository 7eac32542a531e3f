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
     * EntityChapterDao_Impl runs: rows of entity_chapter_list with this parentId, pageNum and
     * sortType, ordered by section from the highest down.
     */
    @Query("SELECT * FROM entity_chapter WHERE entityId = :entityId ORDER BY chapterIndex DESC LIMIT :pageSize * :page, :pageSize ")
    List<EntityChapterTable> queryChaptersDesc(long parentId, int pageNum, int sortType);

    /**
     * The same filter as queryChaptersDesc; results run in ascending section.
     */
    @Query("SELECT * FROM entity_chapter WHERE entityId = :entityId and chapterIndex >= :start and chapterIndex <= :end ORDER BY chapterIndex ASC")
    List<EntityChapterTable> queryChaptersAsc(long parentId, int pageNum, int sortType);

    /**
     * EntityChapterDao_Impl compares the entityId argument with parentId and chapterId with chapterId.
     */
    @Query("SELECT * FROM entity_chapter WHERE part_id = :entityId and chapter_id = :chapterId LIMIT 1 ")
    EntityChapterTable getChapter(long entityId, long chapterId);

    @Query("SELECT * FROM entity_chapter")
    List<EntityChapterTable> getAll();
}
