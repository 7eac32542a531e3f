/*
 * Room entity caching a data string under a string key, tagged with a version number.
 */
package com.evronia.yayagushi.db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
@SuppressWarnings("unused")
public class JsonCache implements Serializable {
    @Ignore
    private static final long serialVersionUID = 1L;

    /**
     * The constructor does not set id and it is not generated, so it stays 0 until assigned.
     */
    @PrimaryKey
    public long id;

    public String key;
    public String data;
    public long version;

    public JsonCache(String key, String data, long version) {
        this.key = key;
        this.data = data;
        this.version = version;
    }
}
