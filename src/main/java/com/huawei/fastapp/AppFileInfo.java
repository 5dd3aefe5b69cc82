/*
 * Plain mutable holder for one app file: the File, its version, package name, app name and a list
 * of path strings. Every field is public and also has a getter and setter that read or replace it
 * directly, with no checks.
 */
package com.huawei.fastapp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppFileInfo {
    public File file;
    public String version;
    public String packageName;
    public String appName;
    /**
     * The constructor starts this as an empty ArrayList. getPaths returns this same list object,
     * so callers can add to it in place. setPaths swaps in whatever list it is given, null
     * included.
     */
    public List<String> paths;

    public AppFileInfo() {
        this.paths = new ArrayList<>();
    }

    public File getFile() {
        return this.file;
    }

    public String getVersion() {
        return this.version;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getAppName() {
        return this.appName;
    }

    public List<String> getPaths() {
        return this.paths;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }
}
