/*
 * Adds tracking settings on top of the common vision configuration: a control-info string and a
 * Parcelable tracking object. The nested Builder collects the values and the constructor copies
 * them in. fromBundle reads the "tracking_control_info" and "tracking_object" keys that getParam
 * writes, so both methods must keep the same key names.
 */
package com.huawei.hiai.vision.visionkit.text.tracking;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * 配置跟踪功能
 */
public class TrackingConfiguration extends VisionConfiguration {
    public static final String TAG = "TrackingConfiguration";

    /**
     * Stored and passed on without parsing; it is null when never set.
     */
    public String mTrackingControlInfo = null;

    public Parcelable mTrackingObject = null;

    // 构造方法
    public TrackingConfiguration(Builder builder) {
        super(builder);
        this.mTrackingControlInfo = builder.trackingControlInfo;
        this.mTrackingObject = builder.trackingObject;
    }

    /**
     * 从bundle构建配置
     * @param param param
     * @return TrackingConfiguration
     */
    public static TrackingConfiguration fromBundle(Bundle param) {
        TrackingConfiguration configuration;
        // A null Bundle produces a configuration from Builder defaults alone, with process mode 0
        // and both tracking fields null. Bundle getters return 0 or null for missing keys, so a
        // partial Bundle also builds without error.
        if (param != null) {
            configuration = new Builder()
                    .setAppType(param.getInt("app_type"))
                    .setProcessMode(param.getInt("process_mode"))
                    .setClientPkgName(param.getString("client_pkg_name"))
                    .setClientState(param.getInt("client_state"))
                    .setClientVersion(param.getString("client_version"))
                    .setTrackingObject(param.getParcelable("tracking_object"))
                    .setTrackingContolInfo(param.getString("tracking_control_info"))
                    .build();
        } else {
            configuration = new Builder().build();
        }

        return configuration;
    }

    /**
     * 获取跟踪控制信息
     * @return tracking control info
     */
    public String getTrackingControlInfo() {
        return mTrackingControlInfo;
    }

    @Override
    public Bundle getParam() {
        // Starts from the base class Bundle and adds the two tracking keys. Bundle accepts null
        // values, so an unset field is written as a null entry.
        Bundle param = super.getParam();
        param.putString("tracking_control_info", mTrackingControlInfo);
        param.putParcelable("tracking_object", mTrackingObject);
        return param;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public String trackingControlInfo = null;

        public Parcelable trackingObject = null;

        public Builder() {
            // Process mode defaults to 0. fromBundle overrides it with the Bundle's "process_mode"
            // value, which reads as 0 when that key is missing.
            mProcessMode = 0;
        }

        @Override
        public Builder self() {
            // Returns this typed as this Builder, so chained setters on the generic base Builder
            // keep the subclass type and can be followed by the tracking setters.
            return this;
        }

        public TrackingConfiguration build() {
            return new TrackingConfiguration(this);
        }

        /**
         * 设置跟踪控制信息的json串
         *
         * @param trackingControlInfo 跟踪控制信息的json串
         * @return builder
         */
        public Builder setTrackingContolInfo(String trackingControlInfo) {
            this.trackingControlInfo = trackingControlInfo;
            return self();
        }

        /**
         * 设置追踪object
         *
         * @param tracking 追踪的实体对象
         * @return builder
         */
        public Builder setTrackingObject(Parcelable tracking) {
            this.trackingObject = tracking;
            return self();
        }
    }

}
