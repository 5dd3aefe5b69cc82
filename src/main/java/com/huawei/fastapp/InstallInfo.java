/*
 * Mutable, serializable record for one install entry: its path, name, status code, size, and
 * installed and hidden flags. It only stores values and applies no checks.
 */
package com.huawei.fastapp;

import java.io.Serializable;

public class InstallInfo implements Serializable {
    /**
     * Fixed so that serialized instances stay readable as long as the field layout remains
     * compatible.
     */
    private static final long serialVersionUID = 5247638039127970436L;
    public String path;
    public String name;
    /**
     * Stored as a raw integer whose meaning is set by callers.
     */
    public int status;
    public long size;
    public boolean installed;
    public boolean hidden;

    public void setStatus(int initialStatus) {
        this.status = initialStatus;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return this.path;
    }

    public String getName() {
        return this.name;
    }

    public int getStatus() {
        return this.status;
    }

    public long getSize() {
        return this.size;
    }

    public boolean isInstalled() {
        return this.installed;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }
}
