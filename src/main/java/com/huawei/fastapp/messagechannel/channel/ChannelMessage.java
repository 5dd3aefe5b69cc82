/*
 * Carries an integer code, a string payload and an optional list of file descriptors between
 * processes by packing them into an Android Bundle under fixed keys. fromBundle reads back what
 * toBundle writes.
 */
package com.huawei.fastapp.messagechannel.channel;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ChannelMessage {
    private static final String KEY_CODE = "code";
    private static final String KEY_DATA = "data";
    private static final String KEY_STREAMS = "streams";
    private static final String TAG = "ChannelMessage";

    private int code;

    private String data;

    private List<ParcelFileDescriptor> streams;

    /**
     * Returns null for a null bundle. A missing code reads as 0, and missing data or streams read
     * as null. If reading the stream list throws, the error is logged and the message is still
     * returned with null streams.
     */
    public static ChannelMessage fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        ChannelMessage message = new ChannelMessage();
        message.code = bundle.getInt(KEY_CODE);
        message.data = bundle.getString(KEY_DATA);
        try {
            message.streams = bundle.getParcelableArrayList(KEY_STREAMS);
        } catch (Exception e) {
            Log.e(TAG, "intent getParcelableExtra error");
        }
        return message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Gives the number of UTF-16 chars in data and treats null as empty, so callers need no null
     * check.
     */
    public int getDataLength() {
        if (data == null) {
            return 0;
        }
        return data.length();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CODE, code);
        // Null data is stored as null, so a round trip through fromBundle gives null data with a
        // data length of 0.
        bundle.putString(KEY_DATA, data);
        if (streams != null) {
            // The list is copied into an ArrayList because the Bundle method takes that type. When
            // streams is null the key is left out, and fromBundle later reads null.
            bundle.putParcelableArrayList(KEY_STREAMS, new ArrayList<>(streams));
        } else {
            Log.d(TAG, "no streams");
        }
        return bundle;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the held list itself, which is null when no streams were read.
     */
    public List<ParcelFileDescriptor> getStreams() {
        return streams;
    }
}
