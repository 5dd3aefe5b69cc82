/*
 * Carries an integer code, a string payload and a list of file descriptors, and converts them to
 * and from an Android Bundle under the keys "code", "data" and "streams". toBundle and fromBundle
 * round-trip the code and data, while streams come back only if they were non-null.
 */
package com.huawei.fastapp;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ChannelMessage {
    public static final String CODE_KEY = "code";
    public static final String DATA_KEY = "data";
    public static final String STREAMS_KEY = "streams";
    public static final String TAG = "ChannelMessage";
    public int code;
    public String data;
    public List<ParcelFileDescriptor> streams;

    /**
     * Returns null for a null bundle. Bundle defaults apply: a missing "code" reads as 0 and a
     * missing "data" reads as null.
     */
    public static ChannelMessage fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        ChannelMessage channelMessage = new ChannelMessage();
        channelMessage.code = bundle.getInt("code");
        channelMessage.data = bundle.getString("data");
        try {
            // If reading the list throws, streams stays null and only a log line records it.
            channelMessage.streams = bundle.getParcelableArrayList("streams");
        } catch (Exception e) {
            Log.e(TAG, "intent getParcelableExtra error");
        }
        return channelMessage;
    }

    public int getDataLength() {
        if (this.data == null) {
            return 0;
        }
        // The length counts UTF-16 chars, not bytes, so "é" counts as 1.
        return this.data.length();
    }

    public int getCode() {
        return this.code;
    }

    public String getData() {
        return this.data;
    }

    public List<ParcelFileDescriptor> getStreams() {
        return this.streams;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("code", this.code);
        // Null data is stored as null. A round trip then yields null data
        // with getDataLength() of 0.
        bundle.putString("data", this.data);
        if (this.streams != null) {
            // The list is copied into a new ArrayList because putParcelableArrayList takes an
            // ArrayList. With null streams the key is left out, so fromBundle gives null streams.
            bundle.putParcelableArrayList("streams", new ArrayList<>(this.streams));
        } else {
            Log.d(TAG, "no streams");
        }
        return bundle;
    }
}
