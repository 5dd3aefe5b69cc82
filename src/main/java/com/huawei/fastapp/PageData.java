/*
 * Holds a page title and page count as plain mutable fields, with getters and setters, on top of
 * BaseModel.
 */
package com.huawei.fastapp;

public class PageData extends BaseModel {
    public int pageCount;
    public String title;

    public String getTitle() {
        return title;
    }
    public int getPageCount() {
        return pageCount;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
