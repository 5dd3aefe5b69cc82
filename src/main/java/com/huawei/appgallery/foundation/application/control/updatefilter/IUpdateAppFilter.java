package com.huawei.appgallery.foundation.application.control.updatefilter;

/**
 * 应用更新详情过滤配置接口
 *
 */
public interface IUpdateAppFilter {
    /**
     * 是否应该过滤
     *
     * @param packageName 包名
     * @return True：该应用不更新，false：该应用可更新
     */
    boolean isFilter(String packageName);
}
