package com.huawei.appgallery.jsonkit.api;

/**
 * JsonConfigManager asks this on every check, so the answer can change at runtime.
 */
public interface IJsonParseParallelOpt {
    /**
     * 是否开启Json解析并行化
     * @return true: 开启并发解析
     *         false: 关闭并发解析
     */
    boolean isOpenJsonParseParallel();
}
