package com.huawei.ascf.framework.runtime.bridge.event;

import com.huawei.ascf.common.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Send message to native should be encapsulated in this class.
 * Serialized as [0, [{method=Event, args=[Args[0], Args[1], ...]}]]
 *
 */
public class EventParams {

    private JSONObject params;
    private JSONArray args;

    /**
     * Constructor.
     *
     * @param method Message method
     */
    public EventParams(String method) {
        this.params = new JSONObject();
        JsonUtil.set(params, "method", method);

        this.args = new JSONArray();
        JsonUtil.set(params, "args", args);
    }

    /**
     * Add message args
     *
     * @param param Message args
     * @return return this
     */
    public EventParams addArg(Object param) {
        if (null == args) {
            args = new JSONArray();
        }
        args.put(param);

        return this;
    }

    /**
     * return assembled string
     *
     * @return return assembled string
     */
    @Override
    public String toString() {
        // Output is a two-element array: a leading 0, then an array whose only element is params.
        // For method "m" the shape is [0,[{"method":"m",...}]].
        JSONArray message = new JSONArray();
        JSONArray confParas = new JSONArray();
        confParas.put(this.params);
        message.put(0);
        message.put(confParas);

        return message.toString();
    }
}
