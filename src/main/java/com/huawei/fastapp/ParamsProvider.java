package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * params provider
 */
public interface ParamsProvider {
    /**
     * get params by pageId
     *
     * @param pageId int
     * @return JSONObject
     */
    JSONObject getParams(int pageId);
}
