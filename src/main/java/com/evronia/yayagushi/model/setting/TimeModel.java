/*
 * Holds a timer setting whose mode picks closed (0), section (1) or timed (2), along with a minute
 * count, a stop time and label text. Each constructor fills a subset of these fields and leaves
 * the rest at zero or null. reset() returns mode, time and stopTime to the closed state but leaves
 * text unchanged.
 */
package com.evronia.yayagushi.model.setting;

import com.evronia.yayagushi.base.BaseModel;

public class TimeModel extends BaseModel{
    private static final long serialVersionUID = 2316818548011230402L;
    public long time; // 分钟数
    public long stopTime; // 播放到指定时间暂停
    public int mode;
    public String text;

    public TimeModel(int mode, long time) {
        this.mode = mode;
        this.time = time;
    }

    public TimeModel(int mode, long time, long stopTime) {
        this.mode = mode;
        this.time = time;
        this.stopTime = stopTime;
    }

    public TimeModel(int mode, long time, long stopTime, String text) {
        this.mode = mode;
        this.time = time;
        this.stopTime = stopTime;
        this.text = text;
    }

    public TimeModel(int mode, long time, String text) {
        this.mode = mode;
        this.time = time;
        this.text = text;
    }

    /**
     * Reads time as minutes and adds it to the current clock in milliseconds; for time 15 the
     * result is now plus 15 * 60 * 1000 = 900000 ms.
     */
    public long getEndTimeMillis() {
        return System.currentTimeMillis() + time * 60 * 1000;
    }

    public long getStopTime() {
        return stopTime;
    }

    public boolean isClose() {
        return mode == 0;
    }

    public boolean isSectionModel() {
        return mode == 1;
    }

    public boolean isTimeModel() {
        return mode == 2;
    }

    /**
     * Reset to CLOSE mode;
     */
    public void reset() {
        time = 0;
        mode = 0;
        stopTime = 0;
    }
}
