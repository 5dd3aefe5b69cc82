/*
 * Carries an array of byte arrays across a Parcel. On write it puts a count, then for each entry a
 * length followed by that entry's bytes. On read it rebuilds the array and checks each count and
 * length against the data left in the parcel.
 */
package com.huawei.hbs2.sandbox;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public class ByteArrayContainer implements Parcelable {
    public static final Creator<ByteArrayContainer> CREATOR = new Creator<ByteArrayContainer>() {
        @Override
        public ByteArrayContainer createFromParcel(Parcel in) {
            return new ByteArrayContainer(in);
        }

        @Override
        public ByteArrayContainer[] newArray(int size) {
            return new ByteArrayContainer[size];
        }
    };
    /**
     * Each element must be null or a byte[], since writeToParcel casts every non-null element.
     */
    private Object[] values;

    public ByteArrayContainer(Object[] values) {
        this.values = values;
    }

    private ByteArrayContainer(Parcel parcel) {
        int count = parcel.readInt();
        // A count of zero or less leaves values empty.
        this.values = new Object[0];
        if (count > 0) {
            // Each entry needs at least its 4-byte length, so with 40 bytes left at most 10
            // entries can be real. A larger count is rejected before it can size a large array.
            if (count > parcel.dataAvail() / 4) {
                throw new BadParcelableException("Invalid value count: " + count);
            }
            this.values = new Object[count];
            int index = 0;
            while (index < count) {
                int length = parcel.readInt();
                // Null entries and empty arrays are both written as length zero with no payload,
                // so both read back as null.
                if (length <= 0) {
                    this.values[index] = null;
                } else {
                    if (length > parcel.dataAvail()) {
                        throw new BadParcelableException("Invalid value length: " + length);
                    }
                    byte[] bytes = new byte[length];
                    // readByteArray reads the length prefix that writeByteArray wrote and expects
                    // it to match bytes.length.
                    parcel.readByteArray(bytes);
                    this.values[index] = bytes;
                }
                index++;
            }
        }
    }

    public Object[] getValues() {
        // Only the outer array is copied, so callers share the byte[] entries with this container.
        return (Object[]) this.values.clone();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        int i = 0;
        parcel.writeInt(this.values.length);
        while (i < this.values.length) {
            if (this.values[i] == null) {
                parcel.writeInt(0);
            } else {
                byte[] buf = (byte[]) this.values[i];
                parcel.writeInt(buf.length);
                if (buf.length > 0) {
                    parcel.writeByteArray(buf);
                }
            }
            i++;
        }
    }
}
