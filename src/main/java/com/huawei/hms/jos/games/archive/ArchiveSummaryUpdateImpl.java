/*
 * Carries the changes a caller wants to make to an archive summary: description, played time,
 * progress value, and a thumbnail with its MIME type. The getters override ArchiveSummaryUpdate
 * and return the stored values as given. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.huawei.hms.jos.games.archive;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * ArchiveSummaryUpdateImpl
 */
@SuppressLint("ParcelCreator")
public class ArchiveSummaryUpdateImpl extends ArchiveSummaryUpdate {
    /**
     * Archive summary update information
     */
    public static final Parcelable.Creator<ArchiveSummaryUpdateImpl> CREATOR = new Parcelable.Creator<ArchiveSummaryUpdateImpl>() {
        public ArchiveSummaryUpdateImpl createFromParcel(Parcel in) {
            return new ArchiveSummaryUpdateImpl(in);
        }

        public ArchiveSummaryUpdateImpl[] newArray(int size) {
            return new ArchiveSummaryUpdateImpl[size];
        }
    };

    private String descInfo;

    private Long activeTime;

    private Bitmap thumbnail;

    private Long currentProgress;

    private String thumbnailMimeType;

    /**
     * Values are stored as given, nulls included.
     */
    public ArchiveSummaryUpdateImpl(String descInfo, Long activeTime, Bitmap thumbnail, Long progress, String mimeType) {
        this.descInfo = descInfo;
        this.activeTime = activeTime;
        this.thumbnail = thumbnail;
        this.currentProgress = progress;
        this.thumbnailMimeType = mimeType;
    }

    public ArchiveSummaryUpdateImpl(Parcel in) {
        this.descInfo = in.readString();
        // readLong yields a primitive that is boxed here, so after a parcel round trip activeTime
        // and currentProgress are never null.
        this.activeTime = in.readLong();
        this.thumbnail = in.readParcelable(getClass().getClassLoader());
        this.currentProgress = in.readLong();
        this.thumbnailMimeType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Long getActiveTime() {
        return activeTime;
    }

    @Override
    public Long getCurrentProgress() {
        return currentProgress;
    }

    @Override
    public String getDescInfo() {
        return descInfo;
    }

    @Override
    public Bitmap getThumbnail() {
        return thumbnail;
    }

    @Override
    public String getThumbnailMimeType() {
        return thumbnailMimeType;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.getDescInfo());
        // writeLong takes a primitive, so activeTime and currentProgress must be non-null before
        // writing.
        out.writeLong(this.getActiveTime());
        out.writeParcelable(this.thumbnail, flags);
        out.writeLong(this.getCurrentProgress());
        out.writeString(this.getThumbnailMimeType());
    }
}
