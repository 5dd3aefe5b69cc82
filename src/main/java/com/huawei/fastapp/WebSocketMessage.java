/*
 * Holds one WebSocket message's URL, subprotocol, origin, status code, headers, extra text and
 * binary payload as a plain data object. The payload is copied when it comes in through the
 * constructor or setPayload and again when it goes out through getPayload, so callers never share
 * the internal array; all other fields are stored and returned as given.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;

public class WebSocketMessage {
    public String url;
    public String protocol;
    public String origin;
    public int code;
    /**
     * Stays null until non-null data is supplied.
     */
    public byte[] payload = null;
    public JSONArray headers = null;
    /**
     * The constructor always overwrites this default, so extra may end up null.
     */
    public String extra = "";

    /**
     * Constructor
     *
     * @param originUrl URL
     * @param protocol protocol
     * @param origin origin
     * @param code code
     * @param data message body, copied if not null
     * @param headers headers
     * @param extra extra info
     */
    public WebSocketMessage(String originUrl, String protocol, String origin,
                            int code, byte[] data, JSONArray headers, String extra) {
        this.url = originUrl;
        this.protocol = protocol;
        this.origin = origin;
        this.code = code;
        if (data != null) {
            this.payload = data.clone();
        }
        this.headers = headers;
        this.extra = extra;
    }

    public byte[] getPayload() {
        if (payload != null) {
            return payload.clone();
        } else {
            // An empty array rather than null is returned when no payload is set.
            return new byte[] {};
        }
    }

    public String getOrigin() {
        return origin;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getUrl() {
        return url;
    }

    public JSONArray getHeaders() {
        return headers;
    }

    public int getCode() {
        return code;
    }

    public String getExtra() {
        return extra;
    }

    public void setPayload(byte[] payload) {
        // A null argument is ignored and keeps the previous payload instead of clearing it.
        if (payload != null) {
            this.payload = payload.clone();
        }
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeaders(JSONArray headers) {
        // Stored by reference, so later changes to the array show up here.
        this.headers = headers;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
