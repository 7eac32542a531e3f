/*
 * Room entity holding one listening-history entry for an album. It keeps the album resourceId,
 * name, cover and counts, the current chapter with its position, section, page and listened time,
 * timestamps, and sync, update and finish codes matching the constants. Fields marked @Ignore
 * (resourceStatus, isDelete and the tags list) live only in memory, while the tag data that is
 * persisted sits in the tagStr column. Two separate finish flags, readFinish and isReadFinish, are
 * each compared with FINISHED_READING by their own accessor.
 */
package com.evronia.yayagushi.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.model.Tags;

import java.util.List;

@Entity
@SuppressWarnings("unused")
public class ListenRecord extends BaseModel {

    /**
     * Static, so Room never maps it to a column.
     */
    private static final long serialVersionUID = 1740040648203412534L;

    @Ignore
    public static final int SYNC_STATE_NONE = 0;            //专辑未同步状态
    @Ignore
    public static final int SYNC_STATE_SYNCHRONIZED = 1;            //专辑已同步状态
    @Ignore
    public static final int SYNC_STATE_DELETE = 2;            //专辑已经在服务端删除，但是本地还有没有删除。

    @Ignore
    public static final int RESOURCE_STATUS_NORMAL = 0;            //专辑为未删除状态
    @Ignore
    public static final int UPDATE_STATE_NOMAL = 0;                //专辑为未更新状态
    @Ignore
    public static final int UN_FINISHED_READING = 0;                   //专辑为未听完状态
    @Ignore
    public static final int FINISHED_READING = 1;                   //专辑为听完状态

    @Ignore
    public static final int DELETE_STATE_NONE = 0;                    //专辑为未删除状态
    @Ignore
    public static final int DELETE_STATE_DELETED = 1;                    //专辑已经删除状态

    @Ignore
    public static final int UPDATE_STATE_UPDATE = 1;           //专辑已经更新

    @PrimaryKey
    public long autoId;
    public String resourceId;
    public String name;
    public int sum;
    public int syncState;
    public int addSum;
    /**
     * 播放到第几集，playTimeLength
     */
    public long chapterPosition;          //章节播放到哪里
    public int updateState;                //专辑的更新状态
    public String cover;                   //专辑封面
    /**
     * 1：是APP  2：小程序
     */
    public int resourceType;            //章节所属的设备类型
    public long chapterId;               //章节id
    public String chapterName;          //章节名字
    public long lastListenTime;            //章节被点击的时间戳
    public long chapterPlayTime;           //章节在服务器上保存的播放时间
    public int chapterSection;             //章节是第几集
    public long playTimeLength;            //章节已经听了多长时间
    public int pageNum;                         //章节页号

    /**
     * resourceStatus and isDelete are ignored by Room, so a record loaded from the database always
     * has both at 0.
     */
    @Ignore
    public int resourceStatus;
    @Ignore
    public int isDelete;
    /**
     * Room does not store this list; only the string column tagStr is persisted.
     */
    @Ignore
    public List<Tags> tags;
    @ColumnInfo
    public String tagStr;
    @ColumnInfo
    public int isInteraction;
    @ColumnInfo
    public int readFinish;
    @ColumnInfo
    public int isReadFinish;

    /**
     * True only when isReadFinish is exactly 1; any other value, including the default 0, reads as
     * not finished.
     */
    public boolean isLocalReadFinish() {
        return isReadFinish == FINISHED_READING;
    }

    /**
     * Same test on the separate readFinish column, so the two flags can disagree: readFinish 1 and
     * isReadFinish 0 make isReadFinish() true and isLocalReadFinish() false.
     */
    public boolean isReadFinish() {
        return readFinish == FINISHED_READING;
    }

    /**
     * readFinish, tags and tagStr are not printed.
     */
    @Override
    public String toString() {
        return "ListenRecord{" +
                "autoId=" + autoId +
                ", resourceId='" + resourceId + '\'' +
                ", name='" + name + '\'' +
                ", sum=" + sum +
                ", cover='" + cover + '\'' +
                ", resourceType=" + resourceType +
                ", chapterId=" + chapterId +
                ", chapterName='" + chapterName + '\'' +
                ", chapterSection=" + chapterSection +
                ", chapterPosition=" + chapterPosition +
                ", updateState=" + updateState +
                ", lastListenTime=" + lastListenTime +
                ", chapterPlayTime=" + chapterPlayTime +
                ", isDelete=" + isDelete +
                ", pageNum=" + pageNum +
                ", syncState=" + syncState +
                ", addSum=" + addSum +
                ", playTimeLength=" + playTimeLength +
                ", resourceStatus=" + resourceStatus +
                ", isInteraction=" + isInteraction +
                ", isReadFinish=" + isReadFinish +
                '}';
    }
}
