/*
 * Out-of-band description of a quick app, marked with tag 1, carrying name, app id, package name
 * and fingerprint strings with getters and setters. It is written to an Android Parcel and rebuilt
 * from one by CREATOR.
 */
package com.huawei.hihealthkit.context;

import android.os.Parcel;
import android.os.Parcelable;

public class QuickAppInfo extends OutOfBandData {
    public static final Parcelable.Creator<QuickAppInfo> CREATOR = new Parcelable.Creator<QuickAppInfo>() {
        @Override // android.os.Parcelable.Creator
        public QuickAppInfo createFromParcel(Parcel parcel) {
            // The no-argument constructor sets tag to 1 before the strings are filled in.
            QuickAppInfo quickAppInfo = new QuickAppInfo();
            // The four strings are read in the order writeToParcel writes them: name, appId,
            // packageName, fingerPrint. Reordering only one side would put values into the wrong
            // fields.
            quickAppInfo.name = parcel.readString();
            quickAppInfo.appId = parcel.readString();
            quickAppInfo.packageName = parcel.readString();
            quickAppInfo.fingerPrint = parcel.readString();
            return quickAppInfo;
        }

        @Override // android.os.Parcelable.Creator
        public QuickAppInfo[] newArray(int size) {
            return new QuickAppInfo[size];
        }
    };
    private String appId;
    private String fingerPrint;
    private String name;
    private String packageName;

    public QuickAppInfo() {
        this.tag = 1;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getFingerPrint() {
        return this.fingerPrint;
    }

    public String getName() {
        return this.name;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass content is written ahead of the four strings.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.appId);
        dest.writeString(this.packageName);
        dest.writeString(this.fingerPrint);
    }
}
