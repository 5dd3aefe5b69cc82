package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * The result of PageInfo.matchPath: the page path that matched and the query parameters of the asked path.
 */
public class PathInfo {
    private final String path;

    private final JSONObject params;

    public PathInfo(String path, JSONObject params) {
        this.path = path;
        this.params = params;
    }

    public String getPath() {
        return path;
    }

    public JSONObject getParams() {
        return params;
    }
}
