/*
 * Immutable record of one startup step for analytics reporting, created through the nested
 * Builder, whose build() copies the builder's values into the final fields of a new bean. Callers
 * chain setters and end with build(). The bean then exposes only getters, so a report cannot
 * change after it is created.
 */
package com.huawei.ascf.framework.control.hianalytics.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;

/**
 * 快应用启动行为数据
 */
@KeepNotProguard
public class StartupActionBean {
    private static final String TAG = "StartupActionBean";
    private final int type;

    private final String openType;

    private final String openStatus;

    private final int errorCode;

    private final String event;

    private final long costTime;

    private final long totalTime;

    private final boolean isUserPressBack;

    private final String result;

    /**
     * Package-private, so beans come from Builder.build(). Values are copied once, so later setter
     * calls on the same builder do not affect a bean already built.
     */
    StartupActionBean(Builder builder) {
        this.type = builder.type;
        this.openType = builder.openType;
        this.openStatus = builder.openStatus;
        this.errorCode = builder.errorCode;
        this.event = builder.event;
        this.costTime = builder.costTime;
        this.totalTime = builder.totalTime;
        this.isUserPressBack = builder.isUserPressBack;
        this.result = builder.result;
    }

    /**
     * 获取动作执行时长。
     *
     * @return 时长
     */
    public long getCostTime() {
        return costTime;
    }

    /**
     * 获取错误码。
     *
     * @return 错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 获取事件名。
     *
     * @return 埋点事件
     */
    public String getEvent() {
        return event;
    }

    /**
     * 获取启动状态。
     *
     * @return 启动状态
     */
    public String getOpenStatus() {
        return openStatus;
    }

    /**
     * 获取启动类型。
     *
     * @return 启动类型
     */
    public String getOpenType() {
        return openType;
    }

    /**
     * 获取事件结果。
     *
     * @return 事件结果
     */
    public String getResult() {
        return result;
    }

    /**
     * 获取事件总时长。
     *
     * @return 时长
     */
    public long getTotalTime() {
        return totalTime;
    }

    /**
     * 获取类型。
     *
     * @return 类型
     */
    public int getType() {
        return type;
    }

    /**
     * 获取用户是否触发启动后退出。
     *
     * @return 用户是否触发启动后退出
     */
    public boolean isUserPressBack() {
        return isUserPressBack;
    }

    @Override
    @NonNull
    public String toString() {
        // Renders event, type, openType, openStatus, costTime and errorCode for trace logs.
        // result, totalTime and isUserPressBack are not included.
        return new StringBuffer("StartupActionBean{")
                .append(", event='").append(event).append('\'')
                .append(", type=").append(type)
                .append(", openType='").append(openType).append('\'')
                .append(", openStatus='").append(openStatus).append('\'')
                .append(", costTime='").append(costTime).append('\'')
                .append(", errorCode=").append(errorCode)
                .append('}')
                .toString();
    }

    /**
     * Fluent builder: each setter stores its value and returns this, so calls can be chained and
     * end in build(). Numbers that are not set stay 0, strings stay null and the back flag stays
     * false.
     */
    public static class Builder {
        private String event;

        private int type;

        private String openType;

        private String openStatus;

        private String result;

        private int errorCode = 0;

        private long costTime = 0;

        private long totalTime = 0;

        private boolean isUserPressBack;

        private boolean userPressBackFlag = false;

        private String extraText = "";
        private String extraInfo = "";

        public Builder setEvent(String event) {
            this.event = event;
            return this;
        }

        public Builder setResult(String result) {
            // A null or empty result is only logged as an error. It is still stored, so the built
            // bean can carry a null or empty result.
            if (TextUtils.isEmpty(result)) {
                AscfTrace.e(TAG, "unknown source");
            }
            this.result = result;
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setCostTime(long costTime) {
            this.costTime = costTime;
            return this;
        }

        public Builder setUserPressBack(boolean isUserPressBack) {
            this.isUserPressBack = isUserPressBack;
            return this;
        }

        public Builder setTotalTime(long totalTime) {
            this.totalTime = totalTime;
            return this;
        }

        /**
         * Each call returns a new bean holding the builder's current values, so one builder can
         * produce several beans.
         */
        public StartupActionBean build() {
            return new StartupActionBean(this);
        }
    }
}
