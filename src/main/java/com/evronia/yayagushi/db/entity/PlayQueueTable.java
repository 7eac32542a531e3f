/*
 * Room entity for one play-queue entry: a play URL, an integer data type and the entry's data kept
 * as a JSON string.
 */
package com.evronia.yayagushi.db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
public class PlayQueueTable implements Serializable{
    @Ignore
    private static final long serialVersionUID = 1L;

    @PrimaryKey
    private long auto_id;
    private String playUrl;
    private int dataType;
    private String dataJson;

    /**
     * Room can build rows through this constructor because its parameter names match fields;
     * auto_id is then filled through setAuto_id.
     */
    public PlayQueueTable(String playUrl, int dataType, String dataJson) {
        this.playUrl = playUrl;
        this.dataType = dataType;
        this.dataJson = dataJson;
    }

    public long getAuto_id() {
        return auto_id;
    }

    public void setAuto_id(long auto_id) {
        this.auto_id = auto_id;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
