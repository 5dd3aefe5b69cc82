/*
 * Request body for the config list API. The constructor sets the method name, and the two
 * NetworkTransmission fields carry the service country and the key list, which GlobalConfigImpl
 * fills as one Arrays.toString string.
 */
package com.huawei.appgallery.globalconfig.impl.req;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

/**
 * 获取全局配置请求体
 * <p>
 * API： client.getConfigList
 */
public class GlobalConfigRequest extends BaseRequestBean {

    /**
     * GlobalConfigImpl also registers GlobalConfigResponse under this value, so replies to this
     * request are parsed as that type.
     */
    public static final String APIMETHOD = "client.getConfigList";

    /**
     * 配置所在的国家/地区
     */
    @NetworkTransmission
    private String serviceCountry;

    /**
     * 配置的key列表
     */
    @NetworkTransmission
    private String configKeys;

    public GlobalConfigRequest() {
        setMethod_(APIMETHOD);
    }

    /**
     * @return 配置的key列表
     */
    public String getConfigKeys() {
        return configKeys;
    }

    /**
     * @return 配置所在的国家/地区
     */
    public String getServiceCountry() {
        return serviceCountry;
    }

    /**
     * 设置配置的key列表
     */
    public void setConfigKeys(String configKeys) {
        this.configKeys = configKeys;
    }

    /**
     * 设置配置所在的国家/地区
     */
    public void setServiceCountry(String serviceCountry) {
        this.serviceCountry = serviceCountry;
    }

}
