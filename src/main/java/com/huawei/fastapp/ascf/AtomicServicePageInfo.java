/*
 * Pairs a page URI with its parameters as a fastjson JSONObject, unlike the org.json objects used
 * in the push subscription code; both fields start null.
 */
package com.huawei.fastapp.ascf;

import com.alibaba.fastjson.JSONObject;

public class AtomicServicePageInfo {

    private String pageUri;
    private JSONObject pageParam;

    public String getPageUri() {
        return pageUri;
    }

    public void setPageUri(String mPageUri) {
        this.pageUri = mPageUri;
    }

    public JSONObject getPageParam() {
        return pageParam;
    }

    public void setPageParam(JSONObject mPageParam) {
        this.pageParam = mPageParam;
    }
}
