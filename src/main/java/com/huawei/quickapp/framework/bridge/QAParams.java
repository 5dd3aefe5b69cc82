/*
 * Holds the settings used to initialise the quick-app framework, mostly as strings, and carries
 * them across process boundaries as a Parcelable. writeToParcel and the private Parcel constructor
 * handle the same fields in the same order, followed by a tracing byte and a counted list of
 * option key/value pairs. CREATOR rebuilds an instance through that constructor. Reading back
 * always yields a non-null options map, although entries are kept only when the stored count is
 * within the accepted range.
 */
package com.huawei.quickapp.framework.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * This class includes a bunch of options for init quick-app framework.
 */
public class QAParams implements Parcelable {

    /**
     * Exclusive upper bound on the option count accepted when reading from a parcel; a stored
     * count of 50 or more leaves the rebuilt map empty.
     */
    private static final int MAX_PARAMS_SIZE = 50;

    private String platform;
    private String osVersion;
    private String appVersion;
    private String weexVersion;
    private String logLevel;
    private String needInitV8;
    private String v8CmdlineOptions;

    private String deviceModel;
    private String appName;
    private String deviceWidth;
    private String deviceHeight;
    /**
     * Flags such as this one are kept as strings, so they pass through the parcel unchanged,
     * including null.
     */
    private String shouldInfoCollect;
    private String appType;
    
    private boolean isEnableTracing;
    /**
     * Parcelled as an int count followed by alternating key and value strings.
     */
    private Map<String, String> options;

    public QAParams() {
        // A fresh instance asks for V8 initialisation ("1") unless setNeedInitV8(false) is called
        // later.
        needInitV8 = "1";
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Mode is stored in appType, the same field setMode writes and the parcel carries.
     */
    public String getMode() {
        return appType;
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

    public String getWeexVersion() {
        return weexVersion;
    }

    public void setWeexVersion(String weexVersion) {
        this.weexVersion = weexVersion;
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
        // A null level is reported as an empty string, so callers never receive null here.
        return logLevel == null ? "" : logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * The boolean is stored as the string "1" or "0" to match the string-typed field that is
     * parcelled.
     */
    public void setNeedInitV8(boolean need) {
        if (!need) {
            this.needInitV8 = "0";
        } else {
            this.needInitV8 = "1";
        }
    }

    public String getNeedInitV8() {
        return needInitV8 != null ? needInitV8 : "";
    }

    public void setOptions(Map<String, String> options) {
        this.options = options;
    }

    /**
     * Returns the map typed as Object; this is null if the map was never set on a locally built
     * instance, but is never null on one read from a parcel.
     */
    public Object getOptions() {
        return options;
    }

    public String getV8CmdlineOptions() {
        return v8CmdlineOptions;
    }

    public void setV8CmdlineOptions(String v8CmdlineOptions) {
        this.v8CmdlineOptions = v8CmdlineOptions;
    }

    public void setMode(String value) {
        this.appType = value;
    }

    public boolean isEnableTracing() {
        return isEnableTracing;
    }

    public void setEnableTracing(boolean enableTracing) {
        isEnableTracing = enableTracing;
    }

    /**
     * Parcel uses this to rebuild instances through the private constructor.
     */
    public static final Parcelable.Creator<QAParams> CREATOR = new Parcelable.Creator<QAParams>() {
        public QAParams createFromParcel(Parcel in) {
            return new QAParams(in);
        }

        public QAParams[] newArray(int size) {
            return new QAParams[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the private constructor exactly; a new
        // field has to be added at the same position in both methods.
        dest.writeString(this.platform);
        dest.writeString(this.osVersion);
        dest.writeString(this.appVersion);
        dest.writeString(this.weexVersion);
        dest.writeString(this.deviceModel);
        dest.writeString(this.appName);
        dest.writeString(this.deviceWidth);
        dest.writeString(this.deviceHeight);
        dest.writeString(this.shouldInfoCollect);
        dest.writeString(this.logLevel);
        dest.writeString(this.needInitV8);
        dest.writeString(this.appType);
        dest.writeString(this.v8CmdlineOptions);
        // The boolean is written as a single byte, 1 or 0.
        dest.writeByte(this.isEnableTracing ? (byte) 1 : (byte) 0);
        // A null map is written as count 0, so both null and empty maps come back as an empty
        // HashMap.
        dest.writeInt(options == null ? 0 : options.size());
        if (options != null) {
            for(Map.Entry<String, String> entry : options.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    private QAParams(Parcel in) {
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
        this.isEnableTracing = in.readByte() != 0;
        // Created before the count is read, so the field is non-null even when no entries are
        // accepted.
        this.options = new HashMap<>();
        int size = in.readInt();
        // For example, a count of 3 reads three key/value pairs, while a count of 0 or 50 reads
        // none.
        if (size > 0 && size < QAParams.MAX_PARAMS_SIZE) {
            String key, value;
            for (int i = 0; i < size; i++) {
                key = in.readString();
                value = in.readString();
                options.put(key, value);
            }
        }
    }
}
