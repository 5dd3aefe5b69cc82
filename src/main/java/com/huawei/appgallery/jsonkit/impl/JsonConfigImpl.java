/*
 * Registered as the IJsonConfig implementation; it forwards the callback to JsonConfigManager's
 * static holder, replacing any earlier one.
 */
package com.huawei.appgallery.jsonkit.impl;

import com.huawei.appgallery.jsonkit.api.IJsonConfig;
import com.huawei.appgallery.jsonkit.api.IJsonParseParallelOpt;
import com.huawei.hmf.annotation.ApiDefine;

/**
 * 支持Json解析开关配置
 */
@ApiDefine(uri = IJsonConfig.class)
public class JsonConfigImpl implements IJsonConfig {
    @Override
    public void setJsonParseParallelOpt(IJsonParseParallelOpt optCallBack) {
        JsonConfigManager.setJsonParseParallelOpt(optCallBack);
    }
}
