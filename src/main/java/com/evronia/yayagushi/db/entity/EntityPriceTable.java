/*
 * Room entity holding pricing data for one item keyed by id: a price type, an integer price with
 * its unit, estimated and total chapter counts, a long strategy value, and the text fields
 * choosePrice, buys, freeChapters and activityJson. It extends BaseModel and, as in the other
 * private-field entities, Room maps each column through the matching getter and setter pair.
 */
package com.evronia.yayagushi.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.evronia.yayagushi.base.BaseModel;

@Entity
public class EntityPriceTable extends BaseModel{

    private static final long serialVersionUID = 1400264320343457197L;

    @PrimaryKey
    private long id;
    private int priceType;
    /**
     * price is a bare integer, and its unit travels separately in priceUnit.
     */
    private int price;
    private String priceUnit;
    private String choosePrice;
    private int estimatedChapter;
    private long strategy;
    /**
     * buys, freeChapters and activityJson are stored as plain strings; any list or object
     * structure inside them is left to the code that reads them.
     */
    private String buys;
    private String freeChapters;
    private String activityJson;
    private int totalChapter;

    public String getActivityJson() {
        return activityJson;
    }

    public void setActivityJson(String activityJson) {
        this.activityJson = activityJson;
    }

    public String getBuys() {
        return buys;
    }

    public void setBuys(String buys) {
        this.buys = buys;
    }

    public String getChoosePrice() {
        return choosePrice;
    }

    public void setChoosePrice(String choosePrice) {
        this.choosePrice = choosePrice;
    }

    public int getEstimatedChapter() {
        return estimatedChapter;
    }

    public void setEstimatedChapter(int estimatedChapter) {
        this.estimatedChapter = estimatedChapter;
    }

    public String getFreeChapters() {
        return freeChapters;
    }

    public void setFreeChapters(String freeChapters) {
        this.freeChapters = freeChapters;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public long getStrategy() {
        return strategy;
    }

    public void setStrategy(long strategy) {
        this.strategy = strategy;
    }

    public int getTotalChapter() {
        return totalChapter;
    }

    public void setTotalChapter(int totalChapter) {
        this.totalChapter = totalChapter;
    }
}
