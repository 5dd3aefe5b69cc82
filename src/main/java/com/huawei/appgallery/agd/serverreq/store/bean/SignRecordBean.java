/*
 * Wraps a map from string keys to SignInfoBean entries as a JSON bean with one transmitted field.
 * The getter and setter pass the map reference straight through.
 */
package com.huawei.appgallery.agd.serverreq.store.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.util.Map;

public class SignRecordBean extends JsonBean {
    @NetworkTransmission private Map<String, SignInfoBean> items;

    public Map<String, SignInfoBean> getItems() {
        return items;
    }

    public void setItems(Map<String, SignInfoBean> items) {
        this.items = items;
    }
}
