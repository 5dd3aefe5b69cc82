package com.huawei.fastapp.api.module;

import com.alibaba.fastjson.JSONObject;

/**
 * 从module中获取消息
 */

public interface ModuleJsonProvider {
    /**
     * 获取JSON消息
     * @return JSON消息
     */
    JSONObject getModuleJsonString();

}
