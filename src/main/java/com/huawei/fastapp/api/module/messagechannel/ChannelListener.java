/*
 * Callback base class whose event methods do nothing; subclasses override only the channel events
 * they handle.
 */
package com.huawei.fastapp.api.module.messagechannel;

import java.util.HashMap;

public class ChannelListener {

    public void onOpen() {

    }

    public void onMessage(HashMap<String, HashMap<String, Object>> param) {

    }

    public void onClose(HashMap<String, Object> param) {

    }

    public void onError(HashMap<String, Object> error) {

    }
}
