/*
 * Reports listening figures: server time, a listenOverCount counter, play seconds and a month
 * rank.
 */
package com.evronia.yayagushi.model.usercenter;

import com.evronia.yayagushi.base.BaseModel;

public class ListenReportInfo extends BaseModel {

    public long serverTime;
    public int listenOverCount;
    public long playSeconds; // 播放时长，用秒表示
    public int monthRank;
}
