/*
 * Room entity recording one filter choice: the owning recordId, a display name, its filterRow and
 * position, a localIndex string, canDelete and classifyType.
 */
package com.evronia.yayagushi.db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
@SuppressWarnings("unused")
public class FilterRecord implements Serializable {

    @Ignore
    private static final long serialVersionUID = 1L;

    @PrimaryKey
    public long id;
    public long recordId;

    public int filterRow;
    public int position;

    public String name;
    public String localIndex;

    public int canDelete;
    public int classifyType;

    public FilterRecord(long recordId, String name, int canDelete, int classifyType, int filterRow, String localIndex, int position) {
        this.recordId = recordId;
        this.name = name;
        this.canDelete = canDelete;
        this.classifyType = classifyType;
        this.filterRow = filterRow;
        this.localIndex = localIndex;
        this.position = position;
    }
}
