/*
 * Room entity that caches one chapter listing as a JSON string, keyed by chapterId, together with
 * the sort type, page number, version, parent id and section it belongs to. All fields are
 * private, so Room reaches each column through its getter and setter pair, and renaming one half
 * of a pair breaks that mapping.
 */
package com.evronia.yayagushi.db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
public class EntityChapterTable implements Serializable {
    @Ignore
    private static final long serialVersionUID = 1L;

    @PrimaryKey
    private long chapterId;
    private int sortType;
    private int pageNum;
    /**
     * Kept as raw text; nothing in this class parses it.
     */
    private String jsonData;
    private long version;
    private long parentId;
    private int section;

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long id) {
        this.chapterId = id;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
