/*
 * Tagged value passed between Java and the native JS bridge, where type selects whether data or
 * extra holds the payload. The Object constructor infers the tag from the runtime class, while the
 * other constructors take it explicitly. Parcelling writes the tag first, then a tag-specific body
 * that the Parcel constructor reads back in the same order: a double for NUMBER, a long for
 * SEGMENT_ID, counted byte arrays in extra for ARRAYBUFFER, and a compressed string for every
 * other tag.
 */
package com.huawei.ascf.framework.jni.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.StringUtils;

import java.math.BigDecimal;

/**
 * AscfQAJSObject class
 */
public class AscfQAJSObject implements Parcelable {
    public static final Parcelable.Creator<AscfQAJSObject> CREATOR = new Parcelable.Creator<AscfQAJSObject>() {
        @Override
        public AscfQAJSObject createFromParcel(Parcel in) {
            return new AscfQAJSObject(in);
        }

        @Override
        public AscfQAJSObject[] newArray(int size) {
            return new AscfQAJSObject[size];
        }
    };
    /**
     * Type tags written as the first int of a parcel; NULL, STRING, JSON and WSON all use the
     * string body.
     */
    public static final int NULL = 0;
    public static final int NUMBER = 1;
    public static final int STRING = 2;
    public static final int JSON = 3;
    public static final int WSON = 4;
    public static final int ARRAYBUFFER = 5;
    public static final int SEGMENT_ID = 6;

    /**
     * Limits applied when reading ARRAYBUFFER from a parcel: at most this many arrays, and the
     * next constant caps their summed byte length.
     */
    private static final int MAX_ARGUMENTS = 10;
    private static final int MAX_ARRAY_BUFFER_LENGTH = 52428800;

    public int type;
    public Object data;
    public Object[] extra;

    public AscfQAJSObject(Object data) {
        if (data == null) {
            type = NULL;
            this.data = null;
        } else if (data instanceof Integer) {
            type = NUMBER;
            // Integers are widened to double so every NUMBER built here holds a Double, which
            // writeToParcel casts directly; Long and other Number classes match no branch and
            // become JSON.
            this.data = (double) (Integer.valueOf((int) data));
        } else if (data instanceof Double) {
            type = NUMBER;
            this.data = data;
        } else if (data instanceof Float) {
            type = NUMBER;
            // Going through the float's decimal string avoids binary widening noise: 0.1f becomes
            // 0.1 rather than 0.10000000149011612.
            this.data = new BigDecimal(String.valueOf(((Float) data).floatValue())).doubleValue();
        } else if (data instanceof String) {
            type = STRING;
            this.data = data;
        } else {
            type = JSON;
            String jsonStr = JsonUtil.toJsonStr(data);
            this.data = jsonStr;
        }
    }

    public AscfQAJSObject(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * The third argument is ignored; this behaves like the two-argument constructor.
     */
    public AscfQAJSObject(int type, Object extra, String empty) {
        this.type = type;
        this.data = extra;
    }

    /**
     * For ARRAYBUFFER: extra holds the byte arrays and data stays null.
     */
    public AscfQAJSObject(int type, Object[] extra) {
        this.type = type;
        this.extra = extra;
    }

    private AscfQAJSObject(Parcel in) {
        type = in.readInt();
        if (type == NUMBER) {
            data = in.readDouble();
        } else if (type == SEGMENT_ID) {
            data = in.readLong();
        } else if (type == ARRAYBUFFER) {
            int arrayLen = in.readInt();
            // A count outside 1..10 leaves extra null and reads nothing more.
            if (arrayLen <= 0 || arrayLen > MAX_ARGUMENTS) {
                return;
            }
            this.extra = new Object[arrayLen];

            // total buffer length is limit to MAX_ARRAY_BUFFER_LENGTH
            int totalBufferLen = 0;
            for (int i = 0; i < arrayLen; i++) {
                int subArrayBufferLen = in.readInt();
                // Lengths accumulate across arrays; e.g. with the 52428800 cap, two arrays of
                // 30000000 bytes keep the first and set the second slot to null.
                totalBufferLen += subArrayBufferLen;
                if (totalBufferLen > MAX_ARRAY_BUFFER_LENGTH) {
                    AscfTrace.e("QAJSObject", "arraybuffer exceed maximum limit.");
                    this.extra[i] = null;
                    continue;
                }

                // Zero or negative lengths give a null slot, matching writeToParcel, which writes
                // 0 for a null entry.
                if (subArrayBufferLen > 0) {
                    byte[] byteArray = new byte[subArrayBufferLen];
                    in.readByteArray(byteArray);
                    this.extra[i] = byteArray;
                } else {
                    this.extra[i] = null;
                }
            }
        } else {
            // Every other tag, NULL included, reads a string and decompresses it, mirroring
            // compressString in writeToParcel.
            this.data = StringUtils.decompressString(in.readString());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Object[] getExtraData() {
        // Returns a shallow copy, so callers cannot replace slots in this object, though the byte
        // arrays themselves are shared.
        return this.extra.clone();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        if (type == NUMBER) {
            // Expects data to be a Double for NUMBER and a Long for SEGMENT_ID; other classes make
            // these casts throw ClassCastException.
            dest.writeDouble((double) data);
        } else if (type == SEGMENT_ID) {
            dest.writeLong((long) data);
        } else if (type == ARRAYBUFFER) {
            dest.writeInt(extra.length);
            for (int i = 0; i < extra.length; i++) {
                if (extra[i] == null) {
                    dest.writeInt(0);
                } else {
                    int arrayLen = ((byte[]) extra[i]).length;
                    dest.writeInt(arrayLen);
                    if (arrayLen > 0) {
                        dest.writeByteArray((byte[]) extra[i]);
                    }
                }
            }
        } else {
            dest.writeString(StringUtils.compressString((String) data));
        }
    }
}
