package com.huawei.hihealthkit.context;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who is asking the health service: the caller's app info, parcelled as its tag followed by its own fields.
 */
public abstract class OutOfBandData implements Parcelable {
    public static final int TAG_QUICK_APP = 1;

    public static final int TAG_H5_APP = 2;

    public static final int TAG_EMPTY = 3;

    /**
     * Reads the tag, then hands the rest to the creator of the class that tag names.
     */
    public static final Creator<OutOfBandData> CREATOR = new Creator<OutOfBandData>() {
        @Override
        public OutOfBandData createFromParcel(Parcel parcel) {
            switch (parcel.readInt()) {
                case TAG_QUICK_APP:
                    return QuickAppInfo.CREATOR.createFromParcel(parcel);
                case TAG_H5_APP:
                    return H5ProAppInfo.CREATOR.createFromParcel(parcel);
                default:
                    return EmptyAppInfo.CREATOR.createFromParcel(parcel);
            }
        }

        @Override
        public OutOfBandData[] newArray(int size) {
            return new OutOfBandData[size];
        }
    };

    protected int tag;

    public int getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tag);
    }
}
