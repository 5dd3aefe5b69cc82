/*
 * Adapts an OkHttp request's headers to the network inspector's header interface. The headers are
 * taken once at construction, and the indexed accessors and firstHeaderValue read from that
 * snapshot.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;

import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

public class RequestHeaders implements NetworkEventReporter.InspectorHeaders {

    public static final String TAG = "InspectorHeaders";

    public final Headers headers;

    public RequestHeaders(Request request) {
        this.headers = request.headers();
    }

    @Nullable
    @Override
    public String firstHeaderValue(String name) {
        List<String> values = headers.values(name);
        // Despite the method name, several values for one name are joined as a JSON array string;
        // for example two Accept headers give ["a","b"]. A missing name gives null.
        if (values.size() == 1) {
            return values.get(0);
        } else if (values.size() > 1) {
            return JSON.toJSONString(values);
        }
        return null;
    }

    @Override
    public int headerCount() {
        return headers.size();
    }

    @Override
    public String headerName(int index) {
        return headers.name(index);
    }

    @Override
    public String headerValue(int index) {
        return headers.value(index);
    }

}
