/*
 * Room entity for one search-history entry: the search text and when it was made.
 */
package com.evronia.yayagushi.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
public class SearchItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Not generated and left at 0 by the constructor.
     */
    @PrimaryKey
    public long id;

    public String name;

    public long searchTime;

    public SearchItem(String name, long searchTime) {
        this.name = name;
        this.searchTime = searchTime;
    }
}
