/*
 * Room entity caching one strategy row: an int id, a type, strategyMark, strategyMagor,
 * incDecValue kept as a string, a double quantity and a name.
 */
package com.evronia.yayagushi.db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
@SuppressWarnings("unused")
public class StrategyItem implements Serializable {


    /**
     * 策略的还有 {"changeValue":0}
     * "incDecValue":-1
     * 根据上面的字段做了缓存
     * type 未调用
     * 1 固定值
     * 2 比率
     *
     * quantity 设置的数量
     * name 单位名称
     */


    @Ignore
    private static final long serialVersionUID = 1L;
    @PrimaryKey
    public int id;
    public int type;
    public String strategyMark;
    public int strategyMagor;
    public String incDecValue;
    public double quantity;
    public String name;

    public StrategyItem(String incDecValue) {
        this.incDecValue = incDecValue;
    }

}
