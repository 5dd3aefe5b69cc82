/*
 * Carries the identity of an app across a Parcel as five strings. The two-argument constructor
 * leaves icon, package name and version name null.
 */
package com.huawei.ascf.framework.capability.settings.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app whose settings screen is opened (passed as the intent extra "extra_app_info").
 */
public class AppInfo implements Parcelable {
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            // Reads the strings in the same order writeToParcel writes them, so the two must
            // change together or fields will shift.
            return new AppInfo(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    private final String appId;

    private final String appName;

    private final String icon;

    private final String packageName;

    private final String versionName;

    /**
     * Only id and name are known here, and the other three fields stay null.
     */
    public AppInfo(String appId, String appName) {
        this(appId, appName, null, null, null);
    }

    public AppInfo(String appId, String appName, String icon, String packageName, String versionName) {
        this.appId = appId;
        this.appName = appName;
        this.icon = icon;
        this.packageName = packageName;
        this.versionName = versionName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel.
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(icon);
        dest.writeString(packageName);
        dest.writeString(versionName);
    }
}
