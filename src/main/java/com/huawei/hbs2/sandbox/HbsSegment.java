/*
 * One chunk of data with its uid, size, ordinal, total, type and compression values, sent as a
 * Parcelable. writeToParcel and the Parcel constructor handle the fields in the same order: uid,
 * data, then the five ints. A change to either method must be made in the other as well. A null
 * data array goes through writeByteArray and createByteArray and comes back as null.
 */
package com.huawei.hbs2.sandbox;

import android.os.Parcel;
import android.os.Parcelable;

public class HbsSegment implements Parcelable {
    public long uid;

    public byte[] data;

    public int size;

    public int ordinal;

    public int total;

    public int type;

    public int compression;

    /**
     * Returns a copy, so callers cannot change the stored bytes.
     */
    public byte[] getData() {
        return data == null ? null : data.clone();
    }

    public long getUid() {
        return this.uid;
    }

    public int getSize() {
        return this.size;
    }

    public int getOrdinal() {
        return this.ordinal;
    }

    public int getTotal() {
        return this.total;
    }

    public int getType() {
        return this.type;
    }

    public int getCompression() {
        return this.compression;
    }

    public HbsSegment(long uid, byte[] data, int size, int ordinal, int total, int type, int compression) {
        this.uid = uid;
        // Keeps the caller's array itself, without copying it.
        this.data = data;
        this.size = size;
        this.ordinal = ordinal;
        this.total = total;
        this.type = type;
        this.compression = compression;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeByteArray(this.data);
        dest.writeInt(this.size);
        dest.writeInt(this.ordinal);
        dest.writeInt(this.total);
        dest.writeInt(this.type);
        dest.writeInt(this.compression);
    }

    public static final Parcelable.Creator<HbsSegment> CREATOR
            = new Parcelable.Creator<HbsSegment>() {
        @Override
        public HbsSegment createFromParcel(Parcel in) {
            return new HbsSegment(in);
        }

        @Override
        public HbsSegment[] newArray(int size) {
            return new HbsSegment[size];
        }
    };

    public HbsSegment(Parcel in) {
        this.uid = in.readLong();
        this.data = in.createByteArray();
        this.size = in.readInt();
        this.ordinal = in.readInt();
        this.total = in.readInt();
        this.type = in.readInt();
        this.compression = in.readInt();
    }
}
