/*
 * Extends PageBase with a route path, null until setPath assigns one.
 */
package com.huawei.fastapp;

public class PageRoute extends PageBase {
    public String path = null;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
