/*
 * Holds one page of app entries with an int flag for a following page; its accessors only store
 * and return the fields.
 */
package com.huawei.fastapp;

import java.util.List;

public class PagedData {

    public List<RpkInfo2> items;

    public int hasNextPage;

    public int getHasNextPage() {
        return this.hasNextPage;
    }

    public List<RpkInfo2> getItems() {
        return this.items;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setItems(List<RpkInfo2> rpks) {
        this.items = rpks;
    }
}
