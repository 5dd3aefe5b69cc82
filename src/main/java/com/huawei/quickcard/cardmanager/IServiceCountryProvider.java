package com.huawei.quickcard.cardmanager;

/**
 * 服务提供国家。
 */
@Deprecated
public interface IServiceCountryProvider {

    /**
     * @return 服务提供国的国家码
     */
    String getServiceCountryCode();
}
