/*
 * Holds one resource's detail data as a string, keyed by id, together with a version number and a
 * language code. Room stores it in entity_detail, and it is Serializable. Only version and data
 * have setters, so id and language are fixed when the object is built.
 */
package com.evronia.yayagushi.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * Room row holding a resource's detail page as raw JSON, one row per resource id.
 */
@Entity(tableName = "entity_detail")
public class EntityDetailTable implements Serializable {
    @Ignore
    private static final long serialVersionUID = 1L;

    /**
     * The key is not generated: the id given to the constructor is the row key, so a second object
     * with the same id collides with the stored row.
     */
    @PrimaryKey
    private long id;
    private long version;
    @ColumnInfo(name = "selected_language")
    private int selectedLanguage;
    private String data;

    public EntityDetailTable(long id, long version, int selectedLanguage, String data) {
        this.id = id;
        this.version = version;
        this.selectedLanguage = selectedLanguage;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getSelectedLanguage() {
        return selectedLanguage;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
