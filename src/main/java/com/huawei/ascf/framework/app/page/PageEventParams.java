/*
 * Wraps a JSON object, initially empty, and returns its text from toString.
 */
package com.huawei.ascf.framework.app.page;

import org.json.JSONObject;

public class PageEventParams {
    private JSONObject json = new JSONObject();

    @Override
    public String toString() {
        return json.toString();
    }
}
