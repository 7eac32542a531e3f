/*
 * Room entity recording one advert interaction: the advert id, an operation code and a type,
 * stamped with the creation time in seconds.
 */
package com.evronia.yayagushi.db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
@SuppressWarnings("unused")
public class AdvertEvent implements Serializable {

    @Ignore
    private static final long serialVersionUID = 1L;

    public static final int OP_TYPE_CLICK = 1;

    public static final int OP_TYPE_INSTALL = 2;

    public static final int OP_TYPE_SHOW = 3;

    /**
     * Room generates autoId on insert, so many events for the same advert id can be stored side by
     * side.
     */
    @PrimaryKey(autoGenerate = true)
    public long autoId;

    public long id;

//per advert item
    public int op;
    public int type;
    public long time;

    public AdvertEvent(long id, int op, int type) {
        this.id = id;
        this.op = op;
        this.type = type;
        // Seconds since the epoch; integer division drops the milliseconds, e.g. 5999 ms becomes
        // 5.
        time = System.currentTimeMillis() / 1000;
    }
}
