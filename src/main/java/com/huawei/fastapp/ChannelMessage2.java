package com.huawei.fastapp;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * chanelMessage for app and rpk
 */
public class ChannelMessage2 {
    public static final String TAG = "ChannelMessage";

    public static final String KEY_CODE = "code";

    public static final String KEY_DATA = "data";

    public static final String KEY_STREAMS = "streams";

    public int code;

    public Object data;

    public List<ParcelFileDescriptor> streams;

    public ChannelMessage2() {

    }

    /**
     * create message from bundle
     *
     * @param bundle message data including code,data and stream
     */
    public static ChannelMessage2 fromBundle(Bundle bundle) {
        // A null bundle yields null, not an empty message.
        if (bundle == null) {
            return null;
        }
        ChannelMessage2 message = new ChannelMessage2();
        // Absent keys leave the defaults: code 0, data null and streams null.
        if (bundle.containsKey(KEY_CODE)) {
            message.code = bundle.getInt(KEY_CODE);
        }
        if (bundle.containsKey(KEY_DATA)) {
            // Any stored type is accepted here, but getDataSize and toBundle only handle String
            // and byte[].
            message.data = bundle.get(KEY_DATA);
        }
        if (bundle.containsKey(KEY_STREAMS)) {
            // Any failure while reading the list is ignored, and streams stays null.
            try {
                message.streams = bundle.getParcelableArrayList(KEY_STREAMS);
            } catch (Exception e) {
            }
        }
        return message;
    }

    /**
     * get the size of message data
     */
    public int getDataSize() {
        // Three-character "abc" counts as 6. Data that is neither String nor byte[] counts as 0.
        if (data instanceof String) {
            // 字符串类型，需要返回字符数乘以每个字符的byte数，一个字符2byte
            return ((String) data).length() * 2;
        } else if (data instanceof byte[]) {
            return ((byte[]) data).length;
        }
        return 0;
    }

    /**
     * get code
     *
     * @return code
     */
    public int getCode() {
        return code;
    }

    /**
     * get object data
     *
     * @return data
     */
    public Object getData() {
        return data;
    }

    /**
     * set code
     *
     * @param code message code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * set payload data
     *
     * @param data payload data
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * set payload data
     *
     * @param data payload data
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Convert ChannelMessage into bundle
     *
     * @return the bundle
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CODE, code);
        // Data of any other type is not written, so a round trip through a Bundle drops it.
        if (data instanceof byte[]) {
            bundle.putByteArray(KEY_DATA, (byte[]) data);
        } else if (data instanceof String) {
            bundle.putString(KEY_DATA, String.valueOf(data));
        }
        if (this.streams != null) {
            // The list is copied, but the descriptors inside are the same objects.
            bundle.putParcelableArrayList(KEY_STREAMS, new ArrayList<>(this.streams));
        }
        return bundle;
    }

    /**
     * 浅拷贝
     */
    public ChannelMessage2(ChannelMessage2 message) {
        code = message.getCode();
        data = message.getData();
        streams = message.streams;
    }
}
