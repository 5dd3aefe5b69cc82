/*
 * Holds five strings describing an app (app id, cp id, package name, SDK version code and extra
 * info) and carries them between components as an Android Parcelable. Instances are made either by
 * Builder2, because the all-fields constructor is private, or rebuilt from a Parcel through
 * CREATOR. writeToParcel writes the fields in the same order the Parcel constructor reads them, so
 * the two must always change together.
 */
package com.huawei.hms.game;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * App相关信息
 * 包含appid，pkgName，sdkversion,cpId等等
 */
public class AppInfo2 implements Parcelable {
    /**
     * The framework uses this to rebuild instances; createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<AppInfo2> CREATOR = new Creator<AppInfo2>() {
        public AppInfo2 createFromParcel(Parcel parcel) {
            return new AppInfo2(parcel);
        }

        public AppInfo2[] newArray(int size) {
            return new AppInfo2[size];
        }
    };

    private String appId;

    private String cpId;

    private String packageName;

    private String sdkVersionCode;

    private String extraInfo;

    /**
     * Private, so outside code can get an instance only from Builder2.build or from a Parcel.
     */
    private AppInfo2(String appId, String cpId, String pkgName, String sdkVersion, String extraInfo) {
        this.appId = appId;
        this.cpId = cpId;
        this.packageName = pkgName;
        this.sdkVersionCode = sdkVersion;
        this.extraInfo = extraInfo;
    }

    /**
     * Reads appId, cpId, packageName, sdkVersionCode, extraInfo in exactly the order writeToParcel
     * writes them; reordering either side would shift values into the wrong fields.
     */
    public AppInfo2(Parcel parcel) {
        this.appId = parcel.readString();
        this.cpId = parcel.readString();
        this.packageName = parcel.readString();
        this.sdkVersionCode = parcel.readString();
        this.extraInfo = parcel.readString();
    }

    /**
     * Any field left unset stays null and is passed to AppInfo2 as null; each setter returns this
     * so calls can be chained.
     */
    public final static class Builder2 {
        private String appId;

        private String cpId;

        private String packageName;

        private String sdkVersionCode;

        private String extraInfo;

        public Builder2 setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder2 setCpId(String cpId) {
            this.cpId = cpId;
            return this;
        }

        public Builder2 setPackageName(String appPackageName) {
            this.packageName = appPackageName;
            return this;
        }

        public Builder2 setSdkVersionCode(String sdkVersionCode) {
            this.sdkVersionCode = sdkVersionCode;
            return this;
        }

        public Builder2 setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public AppInfo2 build() {
            return new AppInfo2(appId, cpId, packageName, sdkVersionCode, extraInfo);
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getCpId() {
        return cpId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSdkVersionCode() {
        return sdkVersionCode;
    }


    @Override
    public int describeContents() {
        // Zero says the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public String toString() {
        // Lists four fields and leaves out extraInfo; a null field is printed as the text null.
        StringBuilder builder = new StringBuilder();
        builder.append("packageName").append(" = ").append(getPackageName()).append(",");
        builder.append("appId").append(" = ").append(getAppId()).append(",");
        builder.append("cpId").append(" = ").append(getCpId()).append(",");
        builder.append("sdkVersionCode").append(" = ").append(getSdkVersionCode());
        return builder.toString();
    }

    /**
     * writeString accepts null, and readString gives it back as null, so unset fields survive the
     * round trip.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appId);
        out.writeString(cpId);
        out.writeString(packageName);
        out.writeString(sdkVersionCode);
        out.writeString(extraInfo);
    }

}
