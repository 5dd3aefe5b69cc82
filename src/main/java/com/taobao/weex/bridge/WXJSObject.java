/*
 * Carries one value between Java and the script engine, with type telling how to read it: a double
 * or string in data, JSON text, or byte arrays in extra. The Object constructor turns arbitrary
 * Java values into one of those forms. The private Parcel constructor and writeToParcel must keep
 * the same layout: the type int first, then a double, or a count with length-prefixed byte arrays,
 * or a string passed through SandboxExecutor. CREATOR is what execJSBySandbox hands to
 * SegmentedData to rebuild argument arrays.
 */
package com.taobao.weex.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.fastapp.SandboxExecutor;
import com.taobao.weex.utils.WXJsonUtils;

import java.math.BigDecimal;

public class WXJSObject implements Parcelable {

    public static final int NUMBER = 1;
    public static final int STRING = 2;
    public static final int JSON = 3;
    public static final int WSON = 4;
    public static final int ARRAYBUFFER = 5;
    public Object data;
    /**
     * Filled only for ARRAYBUFFER values, where each slot is a byte array or null.
     */
    public Object[] extra;
    public String key;
    public int type;

    public WXJSObject(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public WXJSObject(int type, Object data, String key) {
        this.type = type;
        this.data = data;
        this.key = key;
    }

    public WXJSObject(int type, Object[] extra) {
        this.type = type;
        this.extra = extra;
    }

    public Object[] getExtraData() {
        // Copies only the outer array, so the byte arrays inside are shared.
        return extra.clone();
    }

    public WXJSObject(Object o) {
        // Null becomes an empty STRING. Integer is widened to double. Float goes through its
        // decimal string, so 0.1f becomes 0.1 instead of 0.10000000149011612. Anything else is
        // serialized to JSON text.
        if (o == null) {
            type = WXJSObject.STRING;
            data = "";
        } else if (o instanceof Integer) {
            data = ((Integer) o).doubleValue();
            type = WXJSObject.NUMBER;
        } else if (o instanceof Double) {
            data = o;
            type = WXJSObject.NUMBER;
        } else if (o instanceof Float) {
            data = new BigDecimal(String.valueOf((Float) o)).doubleValue();
            type = WXJSObject.NUMBER;
        } else if (o instanceof String) {
            data = o;
            type = WXJSObject.STRING;
        } else {
            data = WXJsonUtils.fromObjectToJSONString(o, true);
            type = WXJSObject.JSON;
        }
    }

    private WXJSObject(Parcel in) {
        type = in.readInt();
        if (type == NUMBER) {
            this.data = in.readDouble();
        } else if (type == ARRAYBUFFER) {
            int arrayLen = in.readInt();
            // Each item needs at least its 4-byte length int, so the count may not exceed the
            // remaining bytes divided by 4. For example, 40 available bytes allow up to 10 items.
            // A count that is too large or not positive leaves extra null.
            if (arrayLen > 0 && arrayLen <= in.dataAvail() / 4) {
                extra = new Object[arrayLen];
                byte[] array;
                for (int i = 0; i < arrayLen; i++) {
                    int itemLen = in.readInt();
                    // A length of 0, or one larger than the remaining data, yields a null slot.
                    // Since writeToParcel writes 0 for null, null slots and empty arrays both read
                    // back as null.
                    if (itemLen > 0 && itemLen <= in.dataAvail()) {
                        array = new byte[itemLen];
                        in.readByteArray(array);
                        extra[i] = array;
                    } else {
                        extra[i] = null;
                    }

                }
            }
        } else {
            // Every other type, including STRING, JSON and WSON, is read as a string and passed
            // through SandboxExecutor.decompress.
            String jsonString = in.readString();
            data = SandboxExecutor.decompress(jsonString);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        if (type == NUMBER) {
            // NUMBER values must hold a Double here, as the Object constructor ensures.
            out.writeDouble((Double) data);
        } else if (type == ARRAYBUFFER) {
            out.writeInt(extra.length);
            for (int i = 0; i < extra.length; i++) {
                if (extra[i] == null) {
                    // A null slot is written as length 0 with no array, matching the reader's null
                    // case.
                    out.writeInt(0);
                } else {
                    byte[] extraData = (byte[]) extra[i];
                    out.writeInt(extraData.length);
                    if (extraData.length > 0) {
                        out.writeByteArray(extraData);
                    }
                }
            }
        } else {
            // Non-number, non-buffer data must be a String. It is written after
            // SandboxExecutor.compress, which the reader reverses.
            String jsonString = SandboxExecutor.compress((String) data);
            out.writeString(jsonString);
        }
    }

    public static final Parcelable.Creator<WXJSObject> CREATOR
            = new Parcelable.Creator<WXJSObject>() {
        @Override
        public WXJSObject createFromParcel(Parcel in) {
            return new WXJSObject(in);
        }

        @Override
        public WXJSObject[] newArray(int size) {
            return new WXJSObject[size];
        }
    };
}
