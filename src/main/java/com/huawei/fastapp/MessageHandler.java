package com.huawei.fastapp;

import android.os.Message;

import androidx.annotation.NonNull;

/**
 * an interface act as a key role for message callback
 *
 */
public interface MessageHandler {
    /**
     * message handle action need be a override of this function
     *
     * @param msg {Message} the input message object
     */
    void handleMessage(@NonNull Message msg);
}
