/*
 * Lets callers register a callback deciding whether JSON parsing runs in parallel.
 */
package com.huawei.appgallery.jsonkit.api;

/**
 * 支持Json解析开关配置接口
 */
public interface IJsonConfig {
    void setJsonParseParallelOpt(IJsonParseParallelOpt optCallBack);
}
