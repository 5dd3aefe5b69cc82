package com.huawei.appgallery.channelmanager.api;

/**
 * Implementations supply the extend-parameter key used for an activity's referrer.
 */
public interface IDownloadExtendDefinition {
    /**
     * 获取参数key
     *
     * @return activity referrer param
     */
    String getActivityReferrerParam();
}
