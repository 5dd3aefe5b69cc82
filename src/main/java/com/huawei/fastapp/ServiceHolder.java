package com.huawei.fastapp;

/**
 * 持有服务实例
 */
public abstract class ServiceHolder {
    public static SiteConnection service;

    /**
     * 获取服务实例
     *
     * @return site
     */
    public static SiteConnection getService() {
        return service;
    }

    /**
     * 更新服务实例
     *
     * @param service 服务实例
     */
    public static void setService(SiteConnection service) {
        ServiceHolder.service = service;
    }
}
