/*
 * Room entity caching one user's selected subject, course and level, with the level name.
 */
package com.evronia.yayagushi.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.evronia.yayagushi.base.BaseModel;

/**
 * Describe: 学习管理cache表
 */

@Entity
public class SubjectElect extends BaseModel {

    @PrimaryKey
    @ColumnInfo
    public long auto_id;

    @ColumnInfo
    public long userId;
    @ColumnInfo
    public long subjectId;
    @ColumnInfo
    public long courseId;
    @ColumnInfo
    public long levelId;
    @ColumnInfo
    public String levelName;

    /**
     * Copies every column except auto_id, so the target keeps its own row key while taking the
     * other values; a null elect throws NullPointerException.
     */
    public void copy(SubjectElect elect) {
        this.userId = elect.userId;
        this.subjectId = elect.subjectId;
        this.courseId = elect.courseId;
        this.levelId = elect.levelId;
        this.levelName = elect.levelName;
    }
}
