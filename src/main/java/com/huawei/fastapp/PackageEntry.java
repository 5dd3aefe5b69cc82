package com.huawei.fastapp;

/**
 * 轻应用包入口.
 *
 */
public class PackageEntry {
    /**
     * packageName.
     */
    public String packageName;

    /**
     * path.
     */
    public String path;

    /**
     * 构造函数.
     *
     * @param packageName packageName
     * @param pkgPath pkgPath
     */
    public PackageEntry(String packageName, String pkgPath) {
        // The pkgPath argument is stored as path.
        this.packageName = packageName;
        this.path = pkgPath;
    }

    /**
     * getPackageName.
     *
     * @return String
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * getPath.
     *
     * @return String
     */
    public String getPath() {
        return path;
    }

    /**
     * setPackageName.
     *
     * @param packageName packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * setPath.
     *
     * @param path path
     */
    public void setPath(String path) {
        this.path = path;
    }
}
