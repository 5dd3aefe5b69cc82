/*
 * Mutable holder for a list of widget recommendation items, with a getter and setter.
 */
package com.huawei.fastapp;

import java.util.List;

public class ItemList {
    public List<WidgetRecommendItem> items;

    public List<WidgetRecommendItem> getItems() {
        return items;
    }

    public void setItems(List<WidgetRecommendItem> items) {
        this.items = items;
    }
}
