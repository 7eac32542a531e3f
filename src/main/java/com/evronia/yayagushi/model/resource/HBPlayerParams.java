/*
 * Carries a resource id, a section and a pre-download flag between Android components as a
 * Parcelable. writeToParcel writes long, int, int in that order and the Parcel constructor reads
 * them back in the same order, so the two must change together. CREATOR is what the framework
 * calls to rebuild instances and arrays.
 */
package com.evronia.yayagushi.model.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class HBPlayerParams implements Parcelable {

    private long id;
    private int section;
    /**
     * Kept as an int rather than a boolean; this class gives no meaning to particular values.
     */
    private int isPreDownload; //是否是预下载模式

    public HBPlayerParams(long id, int section, int isPreDownload) {
        this.id = id;
        this.section = section;
        this.isPreDownload = isPreDownload;
    }

    public long getId() {
        return id;
    }

    public int getIsPreDownload() {
        return isPreDownload;
    }

    public int getSection() {
        return section;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsPreDownload(int isPreDownload) {
        this.isPreDownload = isPreDownload;
    }

    public void setSection(int section) {
        this.section = section;
    }

    protected HBPlayerParams(Parcel in) {
        id = in.readLong();
        section = in.readInt();
        isPreDownload = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(section);
        dest.writeInt(isPreDownload);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    public static final Creator<HBPlayerParams> CREATOR = new Creator<HBPlayerParams>() {
        @Override
        public HBPlayerParams createFromParcel(Parcel in) {
            return new HBPlayerParams(in);
        }

        @Override
        public HBPlayerParams[] newArray(int size) {
            return new HBPlayerParams[size];
        }
    };
}
