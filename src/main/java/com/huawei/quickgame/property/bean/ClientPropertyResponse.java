/*
 * Holds the reply to a client property request: a list of config items and a return code, filled
 * through the NetworkTransmission-annotated fields.
 */
package com.huawei.quickgame.property.bean;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.quickgame.quickmodule.api.module.property.bean.ConfigItem;

import java.util.List;

/**
 * ClientPropertyResponse
 */
public class ClientPropertyResponse {

    private static final int RESP_SUC = 0;

    @NetworkTransmission
    private List<ConfigItem> configItems;

    @NetworkTransmission
    private int rtnCode = -1;

    public List<ConfigItem> getConfigItems() {
        return configItems;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    /**
     * Only rtnCode 0 counts as success; configItems may still be null when this is true.
     */
    public boolean isOK() {
        return rtnCode == RESP_SUC;
    }

    public void setConfigItems(List<ConfigItem> configItems) {
        this.configItems = configItems;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }
}
