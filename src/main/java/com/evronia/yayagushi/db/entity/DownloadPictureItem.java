/*
 * Room entity describing one downloadable item keyed by id. It records the owning entityId, a
 * section number, a mode in type, text content and name, optional English content and subtitle
 * JSON, a lastModify value and a payType. Callers fill and read it through plain getter and setter
 * pairs, and no method here does more than get or set one field. The TYPE_ constants sit next to
 * the type field, but nothing in the class checks that type holds one of them.
 */
package com.evronia.yayagushi.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
@SuppressWarnings("unused")
public class DownloadPictureItem implements Serializable {

    @Ignore
    private static final long serialVersionUID = 1L;

    //全部缓存
    public final static int TYPE_CACHE = 0;
    //全部下载
    public final static int TYPE_DOWNLOAD = 1;
    //全部缓存+文稿图片下载
    public final static int TYPE_CACHE_AND_DOWNLOAD = 2;

    @PrimaryKey
    public long id;

    public long entityId;
    public int section;
    public int type;
    public String content;
    public String name;
    public long lastModify;

    @ColumnInfo
    public int payType;

    public String getContent() {
        return content;
    }

    @ColumnInfo
    public String srtJson;

    @ColumnInfo
    public String englishContent;

    public String getEnglishContent() {
        return englishContent;
    }

    public long getEntityId() {
        return entityId;
    }

    public long getId() {
        return id;
    }

    public long getLastModify() {
        return lastModify;
    }

    public String getName() {
        return name;
    }

    public int getPayType() {
        return payType;
    }

    public int getSection() {
        return section;
    }

    public String getSrtJson() {
        return srtJson;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnglishContent(String englishContent) {
        this.englishContent = englishContent;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setSrtJson(String srtJson) {
        this.srtJson = srtJson;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * srtJson and englishContent are left out, so log output never shows subtitle or English text.
     */
    @Override
    public String toString() {
        return "DownloadPictureItem{" +
                "id=" + id +
                ", entityId=" + entityId +
                ", section=" + section +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", name='" + name + '\'' +
                ", lastModify=" + lastModify +
                ", payType=" + payType +
                '}';
    }
}
