/*
 * Holds pricing for one item: strategy, chapter price, free and bought chapters, price type and
 * unit, chapter counts and a list of activities.
 */
package com.evronia.yayagushi.model.payment;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class PriceInfo extends BaseModel {

    private static final long serialVersionUID = 2975622307767201213L;

    /**
     * Codes for priceType: 1 means whole, 2 means vip. No check in this class uses them, and
     * freeChapters and buys are kept as unparsed strings.
     */
    public static final int PRICE_TYPE_WHOLE = 1;
    public static final int PRICE_TYPE_VIP = 2;

    /**
     * 购买策略
     */
    public long strategy;

    /**
     * 章节价格
     */
    public int price;

    /**
     * 免费章节
     */
    public String freeChapters;

    /**
     * 已购买的章节
     */
    public String buys;

    /**
     * 价格类型 1：整本 2：vip
     */
    public int priceType;

    public String choosePrice;

    /**
     * 价格单位
     */
    public String priceUnit;

    //建议章节
    public int estimatedSections;

    //总章节数
    public int totalChapter;

    public List<PriceActivitys> activitys;
}
