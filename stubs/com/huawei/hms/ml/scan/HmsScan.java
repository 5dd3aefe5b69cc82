// Stand-in for the scan kit's result: the decoded text, its bytes and its code type.
package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

public class HmsScan extends HmsScanBase implements Parcelable {
    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in.readString(), in.createByteArray(), in.readInt());
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };

    private final String originalValue;

    private final byte[] originValueByte;

    private final int scanType;

    public HmsScan(String originalValue, byte[] originValueByte, int scanType) {
        this.originalValue = originalValue;
        this.originValueByte = originValueByte;
        this.scanType = scanType;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public byte[] getOriginValueByte() {
        return originValueByte;
    }

    public int getScanType() {
        return scanType;
    }

    /** The zoom the kit would ask for to read a code that is too small; this decoder asks for none. */
    public double getZoomValue() {
        return 1.0d;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
        dest.writeByteArray(originValueByte);
        dest.writeInt(scanType);
    }
}
