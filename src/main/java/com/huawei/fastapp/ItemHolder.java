/*
 * Mutable holder pairing a list of SeekSpec items with a ServiceConfig. The constructor starts
 * both as fresh instances, so the getters return non-null values unless a setter stores null.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

public class ItemHolder {
    public List<SeekSpec> items;

    public ServiceConfig config;

    public ItemHolder() {
        items = new ArrayList<>();
        config = new ServiceConfig();
    }

    public ServiceConfig getConfig() {
        return config;
    }

    public List<SeekSpec> getItems() {
        return items;
    }

    public void setConfig(ServiceConfig config) {
        this.config = config;
    }

    public void setItems(List<SeekSpec> items) {
        this.items = items;
    }
}
