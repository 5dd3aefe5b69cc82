/*
 * Holds the package name and file path of one package file to install; InstallProcess.install
 * reads both.
 */
package com.huawei.fastapp.app.install;

public class InstallInfo {
    private String packageName;
    private String filePath;

    /**
     * Both values are stored as given, null included.
     */
    public InstallInfo(String packageName, String filePath) {
        setFilePath(filePath);
        setPackageName(packageName);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
