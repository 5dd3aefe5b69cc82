// Stand-in for the Linux-app subsystem SDK's (HSL) package entity, as its package manager service hands it over the binder.
package com.huawei.hsl.market.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HslPackageInfo implements Parcelable {
    public static final Creator<HslPackageInfo> CREATOR = new Creator<HslPackageInfo>() {
        @Override
        public HslPackageInfo createFromParcel(Parcel in) {
            HslPackageInfo info = new HslPackageInfo();
            info.packageName = in.readString();
            info.versionName = in.readString();
            info.appId = in.readString();
            info.packageId = in.readString();
            return info;
        }

        @Override
        public HslPackageInfo[] newArray(int size) {
            return new HslPackageInfo[size];
        }
    };

    private String packageName;
    private String versionName;
    private String appId;
    private String packageId;

    /** Package name. */
    public String g() {
        return packageName;
    }

    /** Version name. */
    public String h() {
        return versionName;
    }

    /** App id the store knows the package by. */
    public void p(String appId) {
        this.appId = appId;
    }

    /** Package id the store knows the package by. */
    public void q(String packageId) {
        this.packageId = packageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeString(appId);
        dest.writeString(packageId);
    }
}
