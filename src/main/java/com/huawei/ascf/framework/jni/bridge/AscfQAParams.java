/*
 * Bundle of device, app and V8 start-up settings handed to the native initialisation calls of
 * AscfQABridge. Setters fill it on the Java side. writeToParcel emits the thirteen string fields,
 * the tracing flag as a byte, then an option count followed by key/value string pairs. The Parcel
 * constructor reads them back in exactly that order, so adding or reordering a field has to change
 * both methods together.
 */
package com.huawei.ascf.framework.jni.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * QAParams for JS/Native interaction
 */
public class AscfQAParams implements Parcelable {
    public static final Parcelable.Creator<AscfQAParams> CREATOR = new Parcelable.Creator<AscfQAParams>() {
        @Override
        public AscfQAParams createFromParcel(Parcel in) {
            return new AscfQAParams(in);
        }

        @Override
        public AscfQAParams[] newArray(int size) {
            return new AscfQAParams[size];
        }
    };
    /**
     * Bounds the option pairs read from a parcel: counts 1 to 49 are read, and any other count
     * leaves options as an empty map.
     */
    private static final int MAX_PARAMS_SIZE = 50;
    private String platform;
    private String osVersion;
    private String appVersion;
    private String weexVersion;
    private String deviceModel;
    private String appName;
    private String deviceWidth;
    private String deviceHeight;
    private String shouldInfoCollect;
    private String logLevel;
    /**
     * Defaults to "1"; setNeedInitV8 stores only "1" or "0", though a parcel can carry any string
     * or null here.
     */
    private String needInitV8 = "1";
    /**
     * Read and written through getMode and setMode.
     */
    private String appType;
    private String v8CmdlineOptions;
    private boolean isEnableTracing;
    /**
     * Null on a new instance; only the Parcel constructor creates a map, and setOptions keeps the
     * caller's map by reference.
     */
    private Map<String, String> options;

    public AscfQAParams() {
    }

    private AscfQAParams(Parcel in) {
        this.platform = in.readString();
        this.osVersion = in.readString();
        this.appVersion = in.readString();
        this.weexVersion = in.readString();
        this.deviceModel = in.readString();
        this.appName = in.readString();
        this.deviceWidth = in.readString();
        this.deviceHeight = in.readString();
        this.shouldInfoCollect = in.readString();
        this.logLevel = in.readString();
        this.needInitV8 = in.readString();
        this.appType = in.readString();
        this.v8CmdlineOptions = in.readString();
        // The flag travels as one byte, and any non-zero value reads as true.
        this.isEnableTracing = in.readByte() != 0;
        this.options = new HashMap<>();
        int readLength = in.readInt();

        if (readLength <= 0 || readLength >= MAX_PARAMS_SIZE) {
            return;
        }

        for (int i = 0; i < readLength; i++) {
            String key = in.readString();
            String value = in.readString();
            // Duplicate keys keep the last value read; null keys or values are stored as read,
            // which HashMap permits.
            options.put(key, value);
        }
    }

    public boolean isEnableTracing() {
        return isEnableTracing;
    }

    public void setEnableTracing(boolean enableTracing) {
        isEnableTracing = enableTracing;
    }

    public String getV8CmdlineOptions() {
        return v8CmdlineOptions;
    }

    public void setV8CmdlineOptions(String v8CmdlineOptions) {
        this.v8CmdlineOptions = v8CmdlineOptions;
    }

    public String getWeexVersion() {
        return weexVersion;
    }

    public void setWeexVersion(String weexVersion) {
        this.weexVersion = weexVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Only the setter is deprecated; the getter remains and the field is still parcelled.
     */
    @Deprecated
    public void setDeviceWidth(String deviceWidth) {
        this.deviceWidth = deviceWidth;
    }

    public String getDeviceWidth() {
        return deviceWidth;
    }

    public String getDeviceHeight() {
        return deviceHeight;
    }

    public void setDeviceHeight(String deviceHeight) {
        this.deviceHeight = deviceHeight;
    }

    public String getShouldInfoCollect() {
        return shouldInfoCollect;
    }

    public void setShouldInfoCollect(String shouldInfoCollect) {
        this.shouldInfoCollect = shouldInfoCollect;
    }

    public String getLogLevel() {
        // Null becomes an empty string so callers need no null check; most other getters return
        // null as stored.
        return logLevel == null ? "" : logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getNeedInitV8() {
        // Same null-to-empty rule as getLogLevel, since a parcel may carry null here.
        return needInitV8 != null ? needInitV8 : "";
    }

    /**
     * Converts the boolean to the "1" or "0" string form that is parcelled.
     */
    public void setNeedInitV8(boolean needInitV8) {
        if (!needInitV8) {
            this.needInitV8 = "0";
        } else {
            this.needInitV8 = "1";
        }
    }

    public String getMode() {
        return appType;
    }

    public void setMode(String appType) {
        this.appType = appType;
    }

    /**
     * Returns the stored map itself, typed as Object, so changes made through it reach what is
     * parcelled.
     */
    public Object getOptions() {
        return options;
    }

    public void setOptions(Map<String, String> options) {
        this.options = options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platform);
        dest.writeString(osVersion);
        dest.writeString(appVersion);
        dest.writeString(weexVersion);
        dest.writeString(deviceModel);
        dest.writeString(appName);
        dest.writeString(deviceWidth);
        dest.writeString(deviceHeight);
        dest.writeString(shouldInfoCollect);
        dest.writeString(logLevel);
        dest.writeString(needInitV8);
        dest.writeString(appType);
        dest.writeString(v8CmdlineOptions);
        dest.writeByte((byte) (isEnableTracing ? 1 : 0));
        // The count precedes the pairs so the reader knows how many to read; pairs follow the
        // map's iteration order.
        dest.writeInt(options.size());
        for (Map.Entry<String, String> item : options.entrySet()) {
            dest.writeString(item.getKey());
            dest.writeString(item.getValue());
        }
    }
}
