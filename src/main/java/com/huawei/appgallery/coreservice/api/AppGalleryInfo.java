/*
 * Holds a version name and version code with public fields, and prints them for logging.
 */
package com.huawei.appgallery.coreservice.api;

public class AppGalleryInfo {
    public int versionCode;
    public String versionName;

    public AppGalleryInfo(String versionName, int versionCode) {
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    /**
     * Example: new AppGalleryInfo("1.0", 5) prints as AppGalleryInfo{, versionCode=5,
     * versionName='1.0'}.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AppGalleryInfo{");
        sb.append(", versionCode=");
        sb.append(this.versionCode);
        sb.append(", versionName='");
        sb.append(this.versionName);
        sb.append("'}");
        return sb.toString();
    }
}
