/*
 * Wraps a value passed between Java and JS as a type tag plus a payload, and carries it across
 * Android Parcels. The Object constructor sorts a Java value into a NUMBER (held as a Double), a
 * STRING, or JSON produced by QAJsonUtils. writeToParcel and the private Parcel constructor,
 * reached through CREATOR, must mirror each other exactly: the type int first, then a double for
 * NUMBER, a long for SEGMENT_ID, a count plus length-prefixed byte segments for ARRAYBUFFER, and a
 * compressed string for any other type. The data field holds scalar payloads while extra holds
 * ARRAYBUFFER segments.
 */
package com.huawei.quickapp.framework.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.fastapp.SandboxExecutor;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAJsonUtils;

import java.math.BigDecimal;

/**
 * Defines supported JSObjects(JSON, String, Number) between java & JS
 */

public class QAJSObject implements Parcelable {
    public int type;
    public Object data;
    /**
     * Set only by the Object[] constructor or when reading an ARRAYBUFFER; otherwise it stays
     * null.
     */
    public Object[] extra;

    /**
     * Numeric class, double type
     */
    public static final int NUMBER = 0x01;

    /**
     * String class
     */
    public static final int STRING = 0x02;

    /**
     * Json string class
     */
    public static final int JSON = 0x03;

    /**
     * Wson class
     */
    public static final int WSON = 0x04;

    /**
     * ArrayBuffer class
     */
    public static final int ARRAYBUFFER = 0x05;

    /**
     * Numeric class, long type
     */
    public static final int SEGMENT_ID = 0x06;

    /**
     * Largest segment count accepted when reading; a count outside 1..10 leaves extra null.
     */
    private static final int MAX_ARGUMENTS = 10;

    /**
     * Cap on the summed segment lengths when reading: 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    private static final int MAX_ARRAY_BUFFER_LENGTH = 50*1024*1024;

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Get extra data.
     */
    public Object[] getExtraData() {
        // Array clone is shallow, so the byte arrays are shared; throws NullPointerException when
        // extra was never set.
        return extra.clone();
    }

    public QAJSObject(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * The third argument is ignored; this behaves like the two-argument constructor.
     */
    public QAJSObject(int type, Object data, String ignore) {
        this.type = type;
        this.data = data;
    }

    public QAJSObject(int type, Object[] object) {
        this.type = type;
        this.extra = object;
    }

    public QAJSObject(Object object) {
        if (object == null) {
            this.type = STRING;
            this.data = "";
            return;
        } else if (object instanceof Integer) {
            this.type = NUMBER;
            // Widened so NUMBER data is always a Double, which writeToParcel casts to; 3 becomes
            // 3.0.
            this.data = ((Integer)object).doubleValue();
        } else if (object instanceof Double) {
            this.type = NUMBER;
            this.data = object;
        } else if (object instanceof Float) {
            this.type = NUMBER;
            // Going through the decimal string keeps 0.1f as 0.1 instead of the
            // 0.10000000149011612 that direct widening gives.
            this.data = new BigDecimal(String.valueOf((Float)object)).doubleValue();
        } else if (object instanceof String) {
            this.type = STRING;
            this.data = object;
        } else {
            this.type = JSON;
            // Every other type, including Long and Boolean, is handed to QAJsonUtils and tagged
            // JSON.
            this.data = QAJsonUtils.fromObjectToJSONString(object, true);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        if (type == NUMBER) {
            dest.writeDouble((Double)data);
        } else if (type == SEGMENT_ID) {
            dest.writeLong((Long) data);
        } else if (type == ARRAYBUFFER) {
            dest.writeInt(extra.length);
            for (int i = 0; i < extra.length; i++) {
                // A null segment is written as length 0 with no bytes; the reader turns that back
                // into null, so empty arrays also return as null.
                if (extra[i] == null) {
                    dest.writeInt(0);
                    continue;
                }
                byte[] segment = (byte[]) extra[i];
                dest.writeInt(segment.length);
                if (segment.length > 0) {
                    dest.writeByteArray(segment);
                }
            }
        } else {
            // Covers STRING, JSON, WSON and unknown tags, so data must be a String here.
            dest.writeString(SandboxExecutor.compress((String)data));
        }
    }

    private QAJSObject(Parcel in) {
        this.type = in.readInt();
        if (type == NUMBER) {
            data = in.readDouble();
        } else if (type == SEGMENT_ID) {
            data = in.readLong();
        } else if (type == ARRAYBUFFER) {
            int length = in.readInt();
            if (length > 0 && length <= MAX_ARGUMENTS) {
                this.extra = new Object[length];
                int totalLength = 0;
                for (int i = 0; i < length; i++) {
                    int segmentLength = in.readInt();
                    // With two 30 MiB segments the running total reaches 60 MiB, so the second is
                    // nulled and its bytes skipped.
                    totalLength += segmentLength;
                    if (totalLength > MAX_ARRAY_BUFFER_LENGTH) {
                        FastLogUtils.eF("QAJSObject", "arraybuffer exceed maximum limit.");
                        this.extra[i] = null;
                        if (segmentLength > 0) {
                            // Step over the length prefix and the 4-byte padded bytes of this segment.
                            int byteLength = in.readInt();
                            // A 5-byte segment is skipped by (5 + 3) & ~3 = 8 bytes.
                            in.setDataPosition(in.dataPosition() + ((byteLength + 3) & ~3));
                        }
                        continue;
                    }
                    if (segmentLength <= 0) {
                        this.extra[i] = null;
                        continue;
                    }
                    byte[] segment = new byte[segmentLength];
                    // The array is sized from the written length so readByteArray's length check
                    // matches.
                    in.readByteArray(segment);
                    this.extra[i] = segment;
                }
            }
        } else {
            String string = in.readString();
            // Reverses the compression applied in writeToParcel.
            data = SandboxExecutor.decompress(string);
        }
    }

    /**
     * Android locates this factory by its field name CREATOR when unparcelling.
     */
    public static final Creator<QAJSObject> CREATOR = new Creator<QAJSObject>() {
        @Override
        public QAJSObject createFromParcel(Parcel in) {
            return new QAJSObject(in);
        }

        @Override
        public QAJSObject[] newArray(int size) {
            return new QAJSObject[size];
        }
    };

}
