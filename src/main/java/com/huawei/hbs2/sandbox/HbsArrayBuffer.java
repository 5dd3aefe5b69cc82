/*
 * Parcelable list of byte arrays. writeToParcel writes a count, then for each item a length
 * followed by its bytes. The Parcel constructor reads the same layout back and limits it to
 * MAX_ARRAY_COUNT items and MAX_BUFFER_LENGTH bytes in total. Items that are null or empty are
 * written with length 0 and come back as null.
 */
package com.huawei.hbs2.sandbox;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.quickapp.framework.utils.QALogUtils;

public class HbsArrayBuffer implements Parcelable {

    private static final String TAG = "HbsArrayBuffer";

    public static final int MAX_ARRAY_COUNT = 10;

    /**
     * 52,428,800 bytes, the total for all items together, not for each one.
     */
    public static final int MAX_BUFFER_LENGTH = 50 * 1024 * 1024;

    public Object[] items = new Object[0];

    /**
     * The clone is shallow: the byte arrays inside are shared.
     */
    public Object[] getItems() {
        return items.clone();
    }

    public HbsArrayBuffer(Object[] arrayBufferData) {
        this.items = arrayBufferData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(items.length);
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                dest.writeInt(0);
            } else {
                // Each non-null item must be a byte[], or the cast throws.
                byte[] array = (byte[]) items[i];
                dest.writeInt(array.length);
                if (array.length > 0) {
                    dest.writeByteArray(array);
                }
            }
        }
    }

    public static final Parcelable.Creator<HbsArrayBuffer> CREATOR
            = new Parcelable.Creator<HbsArrayBuffer>() {
            @Override
            public HbsArrayBuffer createFromParcel(Parcel in) {
                return new HbsArrayBuffer(in);
            }

            @Override
            public HbsArrayBuffer[] newArray(int size) {
                return new HbsArrayBuffer[size];
            }
        };

    public HbsArrayBuffer(Parcel in) {
        int size = in.readInt();
        // A count above MAX_ARRAY_COUNT returns with items left empty.
        if (size > MAX_ARRAY_COUNT) {
            QALogUtils.e(TAG, "argument\'s size exceeded maximum limits");
            return;
        }
        if (size > 0) {
            items = new Object[size];
            int mBufferTotalLength = 0;
            for (int i = 0; i < size; i++) {
                int byteCount = in.readInt();
                // Comparing against the remaining budget avoids overflow from adding to the total;
                // for example, after a 30 MiB item is accepted, a second 30 MiB item exceeds the
                // 20 MiB left and becomes null.
                if (byteCount > MAX_BUFFER_LENGTH - mBufferTotalLength) {
                    QALogUtils.e(TAG, "array buffer length exceeded maximum limits");
                    // The oversized array is still read and thrown away, so the reads that follow
                    // stay aligned with the data.
                    in.createByteArray();
                    items[i] = null;
                    continue;
                }
                // Length 0 has no array after it, which matches what writeToParcel writes for null
                // or empty items.
                if (byteCount <= 0) {
                    items[i] = null;
                    continue;
                }
                mBufferTotalLength += byteCount;
                byte[] byteArray = new byte[byteCount];
                in.readByteArray(byteArray);
                items[i] = byteArray;
            }
        }
    }
}
