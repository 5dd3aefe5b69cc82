/*
 * Carries the settings of one location request. The entity has no setters: its values come only
 * from the nested Builder, fixed when build runs, and are read back through getters. The Builder
 * supplies defaults for each option and a random listener id per Builder, and a caller may
 * override any of them before building.
 */
package com.huawei.ascf.api.location.bean;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.util.UUID;

/**
 * 位置请求参数
 */
@KeepNotProguard
public class LocReqParamEntity {
    private ErrorCode mErrorCode;

    // 经度
    private double longitude;

    // 纬度
    private double latitude;

    // 是否高精度定位
    private boolean isHighAccuracy;

    // 是否模糊定位
    private boolean isFuzzyLocation;

    // 持续获取高精度位置持续时间。
    private Long highAccuracyExpireTime;

    // 定位的坐标系
    private String locationType;

    // 位置响应结果回调接口
    private ICallback mICallback;


    /**
     * Identifies this request; unless overridden, it is the random UUID string the Builder
     * created.
     */
    private String locReqListenerId;


    public ErrorCode getErrorCode() {
        return mErrorCode;
    }

    public Long getHighAccuracyExpireTime() {
        return highAccuracyExpireTime;
    }

    public ICallback getICallback() {
        return mICallback;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocReqListenerId() {
        return locReqListenerId;
    }

    public String getLocationType() {
        return locationType;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isFuzzyLocation() {
        return isFuzzyLocation;
    }

    public boolean isHighAccuracy() {
        return isHighAccuracy;
    }

    /**
     * Private so that entities come only from Builder.build(); it copies each Builder field as it
     * stands at that moment, so later Builder calls do not reach an entity that is already built.
     */
    private LocReqParamEntity(Builder builder) {
        this.locationType = builder.locationType;
        this.isHighAccuracy = builder.highAccuracy;
        this.isFuzzyLocation = builder.fuzzyLocation;
        this.highAccuracyExpireTime = builder.highAccuracyExpireTime;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.locReqListenerId = builder.locReqListenerId;
        this.mICallback = builder.callback;
        this.mErrorCode = builder.errorCode;
    }

    /**
     * builder
     */
    public static class Builder {

        /**
         * Used as is when setLocationType is never called.
         */
        private String locationType = "wgs84";

        private boolean highAccuracy = false;

        private boolean fuzzyLocation = false;

        /**
         * Boxed Long, so setHighAccuracyExpireTime accepts null, and the built entity then returns
         * null from getHighAccuracyExpireTime.
         */
        private Long highAccuracyExpireTime = 0L;

        private ICallback callback;

        private double latitude;

        private double longitude;

        /**
         * Generated once when the Builder is created, so two entities built from the same Builder
         * share this id unless setLocReqListenerId is called between the builds.
         */
        private String locReqListenerId = String.valueOf(UUID.randomUUID()); // 位置请求流水号。

        private ErrorCode errorCode;

        public Builder setHighAccuracyExpireTime(Long time) {
            this.highAccuracyExpireTime = time;
            return this;
        }

        public Builder setLocationType(String locationType) {
            this.locationType = locationType;
            return this;
        }

        public Builder setFuzzyLocation(boolean isFuzzy) {
            this.fuzzyLocation = isFuzzy;
            return this;
        }

        public Builder setHighAccuracy(boolean isHigh) {
            this.highAccuracy = isHigh;
            return this;
        }

        public Builder setLocReqListenerId(String locReqListenerId) {
            this.locReqListenerId = locReqListenerId;
            return this;
        }

        public Builder setICallback(ICallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setErrorCode(ErrorCode code) {
            this.errorCode = code;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new entity from the Builder's current
         * state.
         */
        public LocReqParamEntity build() {
            return new LocReqParamEntity(this);
        }
    }
}
