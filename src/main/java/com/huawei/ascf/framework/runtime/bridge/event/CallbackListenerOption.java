/*
 * Holds a listener's event id and keep-alive flag and serializes them in toString to a JSON object
 * string, leaving out any field that was never set.
 */
package com.huawei.ascf.framework.runtime.bridge.event;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.trace.AscfTrace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * callback listener option
 */
public class CallbackListenerOption {

    String eventId;
    Boolean keepAlive;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    @NonNull
    @Override
    public String toString() {
        JSONObject listener = new JSONObject();
        try {
            if (eventId != null) {
                listener.put("eventId", eventId);
            }
            if (keepAlive != null) {
                // Written under the key keepalived; for example, eventId "e1" with keepAlive true
                // gives {"eventId":"e1","keepalived":true}, while a fresh instance gives {}.
                listener.put("keepalived", keepAlive);
            }
        } catch (JSONException e) {
            AscfTrace.e("CallbackListenerOption", "onKeyboardHeightChange occured JSONException");
        }
        return listener.toString();
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }
}
