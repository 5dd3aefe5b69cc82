/*
 * Holds an H5 app's name, app id and url, and parcels them after the tag that the base
 * OutOfBandData writes. The constructor sets the tag to TAG_H5_APP. OutOfBandData.CREATOR reads
 * that tag and then calls this CREATOR, which reads only the three strings.
 */
package com.huawei.hihealthkit.context;

import android.os.Parcel;

/**
 * The app info of an H5 (web) app that calls the health service.
 */
public class H5ProAppInfo extends OutOfBandData {
    public static final Creator<H5ProAppInfo> CREATOR = new Creator<H5ProAppInfo>() {
        @Override
        public H5ProAppInfo createFromParcel(Parcel parcel) {
            // By the time this runs, the dispatching creator has already read the tag, so reading
            // starts at the name. The new object's tag comes from the constructor, not from the
            // parcel.
            H5ProAppInfo info = new H5ProAppInfo();
            info.name = parcel.readString();
            info.appId = parcel.readString();
            info.url = parcel.readString();
            return info;
        }

        @Override
        public H5ProAppInfo[] newArray(int size) {
            return new H5ProAppInfo[size];
        }
    };

    private String name;

    private String appId;

    private String url;

    public H5ProAppInfo() {
        this.tag = TAG_H5_APP;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base writes the tag first, and the three strings follow in the order
        // createFromParcel reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(appId);
        dest.writeString(url);
    }
}
