/*
 * Byte counts for one download, with percent helpers and Parcelable support so the object can
 * cross Android process or component boundaries.
 */
package com.evronia.yayagushi.download.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadProgress implements Parcelable{
    private long total;

    private long downloaded;

    /**
     * Public and parcelled, but not used by either percent method.
     */
    public boolean flagged = false;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public DownloadProgress() {
    }

    /**
     * Reads byte, long, long, the same order writeToParcel writes; changing one side alone breaks
     * restoring.
     */
    protected DownloadProgress(Parcel in) {
        flagged = in.readByte() != 0;
        total = in.readLong();
        downloaded = in.readLong();
    }

    /**
     * Note the argument order: downloaded first, then total.
     */
    public DownloadProgress(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }

    /**
     * Same rule as getPercent plus a percent sign: total 0 gives 0%, downloaded 1500 of 1000 gives
     * 100%.
     */
    public String getProgressText() {
        int percent = 0;
        if (total <= 0 || downloaded <= 0) {
            percent = 0;
        } else if (total <= downloaded) {
            percent = 100;
        } else {
            // The multiply is done in long before the division, so downloaded 250 and total
            // 1000 gives 25, never 0.
            percent = (int) (downloaded * (long) 100 / total);
       }
        return percent + "%";
    }

    public int getPercent() {
        int percent;
        if (total <= 0 || downloaded <= 0) {
            percent = 0;
        } else if (total <= downloaded) {
            percent = 100;
        } else {
            // Integer division truncates: 999 of 1000 gives 99, not 100.
            percent = (int) (downloaded * (long) 100 / total);
        }
        return percent;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as one byte because the Parcel constructor reads it back with
        // readByte.
        dest.writeByte(this.flagged ? (byte) 1 : (byte) 0);
        dest.writeLong(this.total);
        dest.writeLong(this.downloaded);
    }

    /**
     * Parcelable classes need this static CREATOR for Android to rebuild instances; both methods
     * delegate to the helpers below.
     */
    public static final Parcelable.Creator<DownloadProgress> CREATOR = new Parcelable
            .Creator<DownloadProgress>() {

        @Override
        public DownloadProgress createFromParcel(Parcel source) {
            return createProgress(source);
        }

        @Override
        public DownloadProgress[] newArray(int size) {
            return createArray(size);
        }

        public DownloadProgress createProgress(Parcel source){
            return new DownloadProgress(source);
        }

        public DownloadProgress[] createArray(int size) {
            return new DownloadProgress[size];
        }
    };
}
