/*
 * Integer codes used as DownloadEvent flags.
 */
package com.evronia.yayagushi.download.entity;

public class DownloadFlag extends BaseEntity {

    // Event表示，0普通;1 等待执行; 2 开始数据接收; 3 暂停; 4 取消任务; 5 下载完成， 6下载错误
    public static final int NORMAL = 0;
    /**
     * Shares 0 with NORMAL, so a switch cannot list both as separate cases.
     */
    public static final int NONE_DEFAULT = 0;
    public static final int WAITING = 1;
    public static final int STARTED = 2;
    public static final int PAUSED = 3;
    public static final int CANCELED = 4;
    public static final int COMPLETED = 5;
    public static final int FAILED = 6;
    /**
     * Lies outside the 0 to 6 event range.
     */
    public static final int NONE_NO_COMPLETED = 10;



}
