package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * 用于提供模块JSON信息的接口
 */
public interface ModuleJsonProvider {
    /**
     * 用于提供模块信息
     *
     * @return 模块信息的JSON对象
     */
    JSONObject getModuleJsonString();
}
