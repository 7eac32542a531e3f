/*
 * Room entity recording one recommendation event: its type, the album id, order and value, the op
 * code and a time, all set through the single constructor.
 */
package com.evronia.yayagushi.db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
@SuppressWarnings("unused")
public class RecommEvent implements Serializable {


    @Ignore
    private static final long serialVersionUID = 1L;
    @PrimaryKey
    public long autoId;

    /**
     * 推荐类型
     * 取值 1首页的"为你推荐是"2声音的"猜你喜欢"3专辑的"更多推荐"4搜索定榜5搜索猜你喜欢
     */
    public int type;

    /**
     * 专辑id
     */
    public long id;

    /**
     * 推荐顺序，从 1 开始
     */
    public int publishType;

    /**
     * 分类组合和搜索结果，不用传
     */
    public String publishValue;

//per recomm item
    /**
     * 曝光/点击
     * 1曝光 2点击 3播放时长（50% 通关触发有效值）
     */
    public int op;
    /**
     * Stored as passed in; unlike AdvertEvent, nothing here stamps the current time.
     */
    public long time;

    public RecommEvent(int type, long id, int publishType, String publishValue, int op, long time) {
        this.type = type;
        this.id = id;
        this.publishType = publishType;
        this.publishValue = publishValue;
        this.op = op;
        this.time = time;
    }
}
