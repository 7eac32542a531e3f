/*
 * Keeps one playback record: data type, play url, position, total time and the related data as a
 * JSON string. Unlike the other models, it implements Serializable directly and keeps its fields
 * private behind getters and setters.
 */
package com.evronia.yayagushi.model.play;

import java.io.Serializable;

public class PlayRecordInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 数据类型
     */
    private int dataType;
    /**
     * 播放url
     */
    private String playUrl;

    /**
     * 播放位置
     */
    private long playPos;

    /**
     * 播放总时间
     */
    private long totalTime;

    /**
     * 对应的json数据
     */
    private String dataJson;

    /**
     * @param dataType  数据类型
     * @param playPos   播放位置
     * @param totalTime 播放总时间
     * @param playUrl   播放地址
     * @param dataJson  对应的json数据
     */
    public PlayRecordInfo(int dataType, long playPos, long totalTime, String playUrl, String dataJson) {
        // The constructor takes playPos and totalTime before playUrl, which differs from the field
        // order, so check argument order at call sites. Nothing checks that playPos lies within
        // totalTime or that the strings are non-null.
        this.dataType = dataType;
        this.playPos = playPos;
        this.totalTime = totalTime;
        this.playUrl = playUrl;
        this.dataJson = dataJson;
    }

    public String getDataJson() {
        return dataJson;
    }

    public int getDataType() {
        return dataType;
    }

    public long getPlayPos() {
        return playPos;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Overwrites without checks; a negative or too large position is stored as given.
     */
    public void setPlayPos(long playPos) {
        this.playPos = playPos;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }
}
