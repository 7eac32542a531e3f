/*
 * Room entity for one downloaded chapter: album and chapter identity, audio and picture byte
 * counters, encryption and account data, and content flags. Download events update it through
 * updateDownloadStatusAndProgress, which sets the status, the byte counts and the cached percent
 * text. Callers read progress back through computePercent, getPercent or a fresh DownloadProgress.
 * getMissionId builds the mission key from entityId and chapterId rather than from the stored
 * missionId field. DownloadSdCardDb copies most of its fields to and from the SD-card backup
 * table.
 */
package com.evronia.yayagushi.download.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.download.entity.DownloadEvent;
import com.evronia.yayagushi.download.entity.DownloadProgress;

import java.io.Serializable;

@Entity
public class DownloadItem implements Serializable {
    /**
     * Fixed serial version; changing it makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Mode constants; as static fields they are never columns.
     */
    @Ignore
    public static final int NORMAL_DOWNLOAD = 0;//正常下载
    @Ignore
    public static final int PRE_DOWNLOAD = 1;//预加载

    /**
     * No-argument constructor; Room and DownloadSdCardDb.fromCursor both create items through it
     * and then fill fields with setters.
     */
    public DownloadItem() {

    }

    /**
     * autoGenerate is not enabled on this key, so the caller must set a distinct auto_id before
     * insert. Two new items left at 0 share the same key.
     */
    @ColumnInfo
    @PrimaryKey()
    private long auto_id;

    /**
     * 填写EntityId + “_” + ChapterId能否唯一标记？？
     */
    @ColumnInfo
    private String missionId;

    /**
     * 任务状态
     */
    @ColumnInfo
    private int status;

    /**
     * 专辑id
     */
    @ColumnInfo
    private long entityId;

    /**
     * 专辑名称
     */
    @ColumnInfo
    private String entityName;

    /**
     * 专辑封面图地址
     */
    @ColumnInfo
    private String entityCover;

    /**
     * resourceFlag = 0,mp3
     * resourceFlag = 1,图音
     */
    @ColumnInfo
    private int resourceFlag;

    /**
     * Plain stored count, copied to the total_section backup column.
     */
    @ColumnInfo
    private int totalSection;

    /**
     * 音频id
     */
    @ColumnInfo
    private long chapterId;

    /**
     * 音读剧的名称
     */
    @ColumnInfo
    private String chapterName;

    /**
     * 音读剧第n期的话，n的数量
     */
    @ColumnInfo
    private int section;

    /**
     * 播放位置，用户记录用户上次播放该音读剧，的播放位置
     */
    @ColumnInfo
    private long playLen;

    /**
     * 播放路径
     */
    @ColumnInfo
    private String url;

    /**
     * 下载进度（已下载大小）mp3大小
     */
    @ColumnInfo
    private long downloadSize;

    /**
     * 总大小
     */
    @ColumnInfo
    private long totalLength;

    /**
     * 图片下载大小
     */
    @ColumnInfo
    private long picDownloadSize;

    /**
     * 图片总大小
     */
    @ColumnInfo
    private long picTotalSize;

    /**
     * 更新时间
     */
    @ColumnInfo
    private String lastModify;

    /**
     * 操作时间，对于下载或者暂停这样的操作，当操作完成，操作时间给记录成内存中的毫秒数，以便对操作记录进行排序
     */
    private long date;

    /**
     * 是否加密
     */
    @ColumnInfo
    private int encrypt = 1;

    /**
     * 加密章节存储名称
     */
    @ColumnInfo
    private String encryptChapterName;

    /**
     * 用户标识
     */
    @ColumnInfo
    private String accountUserId;

    /**
     * 存储路径
     */
    @ColumnInfo
    private String fileDirPath;

    /**
     * 是否付费 1:付费
     */
    @ColumnInfo
    private int payType;

    /**
     * 下载百分比文本，如 "50%"
     */
    @Ignore
    private String percent;

    /**
     * 是否为带有交互互动图片 1：是  0：否
     */
    @ColumnInfo
    private int isInteraction;

    /**
     * 是否为预下载 1：是  0：否
     */
    @ColumnInfo
    private int isPreDownload;

    /**
     * 该下载音读剧，使用的cocos版本
     */
    @ColumnInfo
    private String cocosVersion;

    /**
     * Persisted by Room and backed up as file_md5; that backup column only exists from backup
     * schema version 3.
     */
    @ColumnInfo
    private String fileMd5;

    /**
     * 获取下载百分比
     */
    public int computePercent() {
        // Gives 0 when either size is 0 or negative, which covers an unknown total. Gives 100 once
        // downloadSize reaches or passes totalLength, so the result stays in 0..100.
        int percent = 0;
        if (totalLength > 0 && downloadSize > 0) {
            if (totalLength > downloadSize) {
                // Multiplying by 100L before dividing keeps the whole-number part. For example,
                // 512 of 2048 gives 25, and 1999 of 2000 truncates to 99, so 100 only comes from
                // the else branch.
                percent = (int) (downloadSize * 100L / totalLength);
            } else {
                percent = 100;
            }
        }
        return percent;
    }

    @Override
    public String toString() {
        // percent is printed from the raw cached field, so it shows null until getPercent or a
        // progress event has filled it. cocosVersion and fileMd5 are not printed.
        return "DownloadItem{" +
                "auto_id=" + auto_id +
                ", missionId='" + missionId + '\'' +
                ", status=" + status +
                ", entityId=" + entityId +
                ", entityName='" + entityName + '\'' +
                ", entityCover='" + entityCover + '\'' +
                ", resourceFlag=" + resourceFlag +
                ", totalSection=" + totalSection +
                ", chapterId=" + chapterId +
                ", chapterName='" + chapterName + '\'' +
                ", section=" + section +
                ", playLen=" + playLen +
                ", url='" + url + '\'' +
                ", downloadSize=" + downloadSize +
                ", totalLength=" + totalLength +
                ", picDownloadSize=" + picDownloadSize +
                ", picTotalSize=" + picTotalSize +
                ", lastModify='" + lastModify + '\'' +
                ", date=" + date +
                ", encrypt=" + encrypt +
                ", encryptChapterName='" + encryptChapterName + '\'' +
                ", accountUserId='" + accountUserId + '\'' +
                ", fileDirPath='" + fileDirPath + '\'' +
                ", payType=" + payType +
                ", percent='" + percent + '\'' +
                ", isInteraction=" + isInteraction +
                ", isPreDownload=" + isPreDownload +
                '}';
    }

    /**
     * 根据下载事件，设置下载信息
     */
    public void updateDownloadStatusAndProgress(DownloadEvent event) {
        // A null event leaves status, sizes and percent unchanged.
        if (event == null) {
            return;
        }
        // Status takes the event flag even when the event carries no progress.
        status = event.getFlag();
        DownloadProgress downloadProgress = event.getDownloadProgress();
        if (downloadProgress != null) {
            // The percent text is replaced only when the downloaded count grows. If a restart
            // reports fewer bytes, for example 0 after 5000, the sizes below still drop but
            // getPercent keeps the old text until the count passes the stored one.
            if (downloadProgress.getDownloaded() > downloadSize) {
                percent = downloadProgress.getProgressText();
            }
            // Both sizes are overwritten on every progress event, including a lower total.
            downloadSize = downloadProgress.getDownloaded();
            totalLength = downloadProgress.getTotal();
        }
    }

    public DownloadProgress getDownloadProgress() {
        // Builds a new snapshot from the two counters on each call; changing it does not touch
        // this item.
        return new DownloadProgress(downloadSize, totalLength);
    }

    public String getMissionId() {
        // Derived each call, for example entityId 12 and chapterId 345 give "12_345". The value
        // passed to setMissionId is not read here.
        return entityId + "_" + chapterId;
    }

    public long getAuto_id() {
        return auto_id;
    }

    public void setAuto_id(long auto_id) {
        this.auto_id = auto_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityCover() {
        return entityCover;
    }

    public void setEntityCover(String entityCover) {
        this.entityCover = entityCover;
    }

    public int getResourceFlag() {
        return resourceFlag;
    }

    public void setResourceFlag(int resourceFlag) {
        this.resourceFlag = resourceFlag;
    }

    public int getTotalSection() {
        return totalSection;
    }

    public void setTotalSection(int totalSection) {
        this.totalSection = totalSection;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public long getPlayLen() {
        return playLen;
    }

    public void setPlayLen(long playLen) {
        this.playLen = playLen;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Only fills the persisted column; getMissionId ignores it.
     */
    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public long getPicDownloadSize() {
        return picDownloadSize;
    }

    public void setPicDownloadSize(long picDownloadSize) {
        this.picDownloadSize = picDownloadSize;
    }

    public long getPicTotalSize() {
        return picTotalSize;
    }

    public void setPicTotalSize(long picTotalSize) {
        this.picTotalSize = picTotalSize;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public String getEncryptChapterName() {
        return encryptChapterName;
    }

    public void setEncryptChapterName(String encryptChapterName) {
        this.encryptChapterName = encryptChapterName;
    }

    public String getAccountUserId() {
        return accountUserId;
    }

    public void setAccountUserId(String accountUserId) {
        this.accountUserId = accountUserId;
    }

    public String getFileDirPath() {
        return fileDirPath;
    }

    public void setFileDirPath(String fileDirPath) {
        this.fileDirPath = fileDirPath;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPercent() {
        // Lazy cache: empty text is replaced by computePercent plus "%", for example "25%", and
        // stored. Later size setters do not refresh it while it is non-empty.
        if (StringUtil.isEmpty(percent)) {
            percent = computePercent() + "%";
        }
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public boolean isStaticPicture() {
        // True only for resourceFlag 1 with the interaction flag 0. With resourceFlag 1 this and
        // isInteraction() are opposites; for any other resourceFlag both return false.
        return (resourceFlag == 1 && isInteraction == 0);
    }

    /**
     * Boolean view that also requires resourceFlag 1; getIsInteraction returns the raw stored
     * flag.
     */
    public boolean isInteraction() {
        return (resourceFlag == 1 && isInteraction == 1);
    }

    public void setIsInteraction(int isInteraction) {
        this.isInteraction = isInteraction;
    }

    public int getIsInteraction() {
        return isInteraction;
    }

    public void setIsPreDownload(int isPreDownload) {
        this.isPreDownload = isPreDownload;
    }

    public int getIsPreDownload() {
        return isPreDownload;
    }

    public void setCocosVersion(String cocosVersion) {
        this.cocosVersion = cocosVersion;
    }

    public String getCocosVersion() {
        return cocosVersion;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }
}
