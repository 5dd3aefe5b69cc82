package com.huawei.appgallery.serverreqkit.api.listener;

import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

import java.util.List;

/**
 * 备份域名数据提供类
 *
 */
public interface IStartUpResDataProvider {
    /**
     * 获取备份域名列表
     * @return 备份域名列表
     */
    List<StartupResponse.IPInfo> getBackUpIps();
}
