/*
 * Holds one channel payload: an int code, a data value set as a String or byte array, and an
 * optional list of file descriptors. It converts to and from a Bundle under the keys "code",
 * "data" and "streams". fromBundle and toBundle are the two directions of that conversion.
 * MessageChannel uses fromBundle to rebuild the content of an incoming message.
 */
package com.huawei.fastapp.api.module.messagechannel;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.List;

public class ChannelMessage {

    private static final String TAG = "ChannelMessage";

    public static final String KEY_CODE = "code";

    public static final String KEY_DATA = "data";

    public static final String KEY_STREAMS = "streams";

    public int code;

    /**
     * The setters store only a String or a byte array here, but fromBundle stores whatever value
     * the Bundle holds under "data".
     */
    private Object data;

    public List<ParcelFileDescriptor> streams;

    public ChannelMessage() {

    }

    /**
     * Copies references only, so the copy shares the data object and the same streams list with
     * the original.
     */
    public ChannelMessage(ChannelMessage original) {
        this.code = original.getCode();
        this.data = original.getData();
        streams = original.streams;
    }

    /**
     * return data
     * 
     * @return Object
     */
    public Object getData() {
        return data;
    }

    /**
     * Set the data
     * 
     * @param data
     */
    public void setStringData(String data) {
        this.data = data;
    }

    /**
     * Set the bytes data
     * 
     * @param data
     */
    public void setBytesData(byte[] data) {
        this.data = data;
    }

    /**
     * Output the size of data.
     * 
     * @return int
     */
    public int getDataSize() {
        if (data instanceof String) {
            // Counts two bytes per UTF-16 char, so "abc" reports 6.
            return ((String) data).length() * 2;
        } else if (data instanceof byte[]) {
            return ((byte[]) data).length;
        }
        // Null data or data of any other type reports a size of 0.
        return 0;
    }

    /**
     * set the code
     * 
     * @param code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * return the code
     * 
     * @return int
     */
    public int getCode() {
        return code;
    }

    /**
     * Create ChannelMessage instance from a Bundle
     * 
     * @param bundle
     * @return ChannelMessage
     */
    public static ChannelMessage fromBundle(Bundle bundle) {
        if (bundle == null) {
            // A null bundle yields null rather than an empty message.
            return null;
        }
        ChannelMessage message = new ChannelMessage();
        // A missing key leaves the default: code 0, data null, streams null.
        if (bundle.containsKey(KEY_CODE)) {
            message.code = bundle.getInt(KEY_CODE);
        }
        if (bundle.containsKey(KEY_DATA)) {
            message.data = bundle.get(KEY_DATA);
        }
        if (bundle.containsKey(KEY_STREAMS)) {
            try {
                // If reading the list throws, the failure is only logged and streams stays null.
                message.streams = bundle.getParcelableArrayList(KEY_STREAMS);
            } catch (Exception e) {
                FastAppLog.error(TAG, "get value from intent exception");
            }
        }
        return message;
    }

    /**
     * return Bundle
     * 
     * @return Bundle
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CODE, code);
        if (data instanceof byte[]) {
            bundle.putByteArray(KEY_DATA, (byte[]) data);
        } else if (data instanceof String) {
            bundle.putString(KEY_DATA, String.valueOf(data));
        } else {
            // Data that is null or of another type is not written, so fromBundle on this Bundle
            // gives null data.
            FastAppLog.debug(TAG, "Other cases.");
        }
        if (streams != null) {
            // Copied into an ArrayList because putParcelableArrayList accepts only an ArrayList.
            ArrayList<ParcelFileDescriptor> pfdArray = new ArrayList<ParcelFileDescriptor>(streams);
            bundle.putParcelableArrayList(KEY_STREAMS, pfdArray);
        }
        return bundle;
    }
}
