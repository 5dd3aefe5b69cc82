package com.huawei.quickapp.framework.common;

/**
 * The data a page is refreshed with, and whether it replaces the page's data as a whole.
 */
public class QARefreshData {
    public String data;
    public boolean isDirty;

    public QARefreshData(String data, boolean isDirty) {
        this.data = data;
        this.isDirty = isDirty;
    }
}
