/*
 * Room entity storing a promptTone string for one view entity, identified by the pair of
 * entityType and entityId.
 */
package com.evronia.yayagushi.db.entity;

import androidx.annotation.IntDef;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With the composite key there is at most one row per (entityType, entityId) pair, and the same
 * entityId can appear under different types.
 */
@Entity(primaryKeys = {"entityType", "entityId"})
@SuppressWarnings("unused")
public class PromptTone implements Serializable {

    private static final long serialVersionUID = -8497525683065229557L;

    public static final int HOME_NAV_VIEW = 0x85;
    public static final int LABEL_VIEW = 0x05;
    public static final int FILTER_RECOMMEND_VIEW = 0x7D;
    public static final int SPECIAL_TOP_VIEW = 12;

    // SOURCE retention means only lint flags values outside the four constants; nothing checks
    // entityType at run time.
    @IntDef({HOME_NAV_VIEW, LABEL_VIEW, FILTER_RECOMMEND_VIEW, SPECIAL_TOP_VIEW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EntityType{}

    @ColumnInfo
    public String promptTone;
    @ColumnInfo
    public long entityId;
    @ColumnInfo
    @EntityType
    public int entityType;
}
