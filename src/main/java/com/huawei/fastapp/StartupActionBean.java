/*
 * Immutable record of one quick app startup attempt, covering loading or failure state, timing,
 * cache and exit details, filled through the nested builder's chained setters and fixed by
 * build(). The constructor copies each builder field through the builder's static read helpers, so
 * later builder changes never reach a built bean, and one builder can produce several independent
 * snapshots.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 加载中或者启动失败的状态监控
 *
 */
public class StartupActionBean {
    /**
     * Log tag the builder uses when setSource receives an empty source.
     */
    public static final String TAG = "StartupActionBean";

    /**
     * 目标包名
     */
    public final String packageName;

    /**
     * 启动事件
     */
    public final String event;

    /**
     * 启动类型，显示启动中还是启动失败
     */
    public final int type;

    /**
     * 是否强制更新
     */
    public final boolean isForceUpdate;

    /**
     * 打开类型 首次加载 缓存加载
     */
    public final String openType;

    /**
     * 打开状态 打开成功 打开失败
     */
    public final String openStatus;

    /**
     * 入口的virtualPkg
     */
    public final String virtualPackageName;

    /**
     * 来源
     */
    public final String startSrc;

    /**
     * 耗时
     */
    public final long costTime;

    /**
     * 跳转类型，新开还是复用
     */
    public final String jumpType;

    /**
     * 缓存信息状态，新建缓存还是加载缓存
     */
    public final String openCacheStatus;

    /**
     * 错误码
     */
    public final int errorCode;

    /**
     * 用户退出方式
     */
    public final boolean userPressBack;

    /**
     * Set by setUserPressBackOnce on the builder; like userPressBackTwice, it is left out of
     * toString.
     */
    public final boolean userPressBackOnce;

    /**
     * Copied from the builder flag of the same name; false unless it was set.
     */
    public final boolean userPressBackTwice;

    /**
     * Builder and bean names differ in two places: source becomes startSrc and status becomes
     * openStatus. Fields that were never set keep the builder defaults: errorCode 0, costTime 0,
     * isForceUpdate false, jumpType and openCacheStatus as empty strings, and the other strings
     * null.
     */
    public StartupActionBean(StartupActionBeanBuilder builder) {
        packageName = StartupActionBeanBuilder.readPackageName(builder);
        startSrc = StartupActionBeanBuilder.readSource(builder);
        type = StartupActionBeanBuilder.readType(builder);
        openType = StartupActionBeanBuilder.readOpenType(builder);
        openStatus = StartupActionBeanBuilder.readStatus(builder);
        errorCode = StartupActionBeanBuilder.readErrorCode(builder);
        event = StartupActionBeanBuilder.readEvent(builder);
        isForceUpdate = StartupActionBeanBuilder.readForceUpdate(builder);
        virtualPackageName = StartupActionBeanBuilder.readVirtualPackageName(builder);
        costTime = StartupActionBeanBuilder.readCostTime(builder);
        jumpType = StartupActionBeanBuilder.readJumpType(builder);
        openCacheStatus = StartupActionBeanBuilder.readOpenCacheStatus(builder);
        userPressBack = StartupActionBeanBuilder.readUserPressBack(builder);
        userPressBackOnce = StartupActionBeanBuilder.readUserPressBackOnce(builder);
        userPressBackTwice = StartupActionBeanBuilder.readUserPressBackTwice(builder);
    }

    /**
     * Getters return the fixed values; the fields are also public and can be read directly.
     */
    public long getCostTime() {
        return costTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getEvent() {
        return event;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getOpenStatus() {
        return openStatus;
    }

    public String getOpenType() {
        return openType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStartSrc() {
        return startSrc;
    }

    public int getType() {
        return type;
    }

    public String getVirtualPackageName() {
        return virtualPackageName;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public boolean isUserPressBackOnce() {
        return userPressBackOnce;
    }

    public boolean isUserPressBackTwice() {
        return userPressBackTwice;
    }

    public boolean isUserPressBack() {
        return userPressBack;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints eleven fields; virtualPackageName and the three userPressBack flags are left out,
        // and costTime is printed inside quotes even though it is a number, for example
        // costTime='120'.
        StringBuffer sb = new StringBuffer("StartupActionBean{");
        sb.append("packageName=\'").append(packageName).append('\'');
        sb.append(", event=\'").append(event).append('\'');
        sb.append(", type=").append(type);
        sb.append(", openType=\'").append(openType).append('\'');
        sb.append(", openStatus=\'").append(openStatus).append('\'');
        sb.append(", isForceUpdate=").append(isForceUpdate);
        sb.append(", startSrc=\'").append(startSrc).append('\'');
        sb.append(", costTime=\'").append(costTime).append('\'');
        sb.append(", jumpType=\'").append(jumpType).append('\'');
        sb.append(", openCacheStatus=\'").append(openCacheStatus).append('\'');
        sb.append(", errorCode=").append(errorCode);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Mutable, chainable holder; every setter returns this, and build() can be called repeatedly.
     */
    public static class StartupActionBeanBuilder {
        public String packageName;

        public String source;

        public String event;

        /**
         * No explicit default: type is 0 until setType is called.
         */
        public int type;

        public String openType;

        public String status;

        /**
         * The explicit defaults here are what the bean reports for fields the caller never sets.
         */
        public int errorCode = 0;

        public boolean isForceUpdate = false;

        public String virtualPackageName;

        public long costTime = 0;

        /**
         * jumpType and openCacheStatus start as empty strings rather than null, so a bean built
         * without them prints jumpType='' instead of jumpType='null'.
         */
        public String jumpType = "";

        public String openCacheStatus = "";

        /**
         * The three exit flags default to false and are independent; nothing here keeps them
         * consistent with each other.
         */
        public boolean userPressBack;

        public boolean userPressBackOnce;

        public boolean userPressBackTwice;

        public StartupActionBeanBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * Setters do no validation apart from the logging in setSource; each one overwrites the
         * previous value, so the last call wins.
         */
        public StartupActionBeanBuilder setUserPressBack(boolean mUserPressBack) {
            this.userPressBack = mUserPressBack;
            return this;
        }

        public StartupActionBeanBuilder setUserPressBackOnce(boolean mUserPressBackOnce) {
            this.userPressBackOnce = mUserPressBackOnce;
            return this;
        }

        public StartupActionBeanBuilder setUserPressBackTwice(boolean mUserPressBackTwice) {
            this.userPressBackTwice = mUserPressBackTwice;
            return this;
        }

        /**
         * The error log reads packageName as it stands at this moment, so if setPackageName has
         * not been called yet the message shows null; the empty source is stored either way.
         */
        public StartupActionBeanBuilder setSource(String source) {
            if (TextUtils.isEmpty(source)) {
                FastLogUtils.eF(TAG, "unknown source package:" + packageName);
            }
            this.source = source;
            return this;
        }

        /**
         * virtualPackageName is carried into the bean but not printed by its toString.
         */
        public StartupActionBeanBuilder setVirtualPackageName(String virtualPackageName) {
            this.virtualPackageName = virtualPackageName;
            return this;
        }

        public StartupActionBeanBuilder setEvent(String event ) {
            this.event = event;
            return this;
        }

        /**
         * type is stored as given, with no range check.
         */
        public StartupActionBeanBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public StartupActionBeanBuilder setForceUpdate(boolean forceUpdate) {
            this.isForceUpdate = forceUpdate;
            return this;
        }

        public StartupActionBeanBuilder setOpenType(String openType ) {
            this.openType = openType;
            return this;
        }

        /**
         * Supplies the value the bean exposes as openStatus.
         */
        public StartupActionBeanBuilder setStatus(String status ) {
            this.status = status;
            return this;
        }

        public StartupActionBeanBuilder setErrorCode(int errorCode ) {
            this.errorCode = errorCode;
            return this;
        }

        public StartupActionBeanBuilder setCostTime(long costTime) {
            this.costTime = costTime;
            return this;
        }

        public StartupActionBeanBuilder setJumpType(String jumpType) {
            this.jumpType = jumpType;
            return this;
        }

        public StartupActionBeanBuilder setOpenCacheStatus(String openCacheStatus) {
            this.openCacheStatus = openCacheStatus;
            return this;
        }

        /**
         * Each call returns a new bean from the builder's current values; for example, build(),
         * then setErrorCode(5), then build() gives beans with errorCode 0 and 5 when no code was
         * set before.
         */
        public StartupActionBean build() {
            return new StartupActionBean(this);
        }

        /**
         * The read helpers are static accessors the bean constructor uses, one per field; each
         * returns the field as it is, with no defaults or checks added.
         */
        public static String readPackageName(StartupActionBeanBuilder builder) {
            return builder.packageName;
        }

        /**
         * Maps to the bean's startSrc.
         */
        public static String readSource(StartupActionBeanBuilder builder) {
            return builder.source;
        }

        public static String readJumpType(StartupActionBeanBuilder builder) {
            return builder.jumpType;
        }

        public static String readOpenCacheStatus(StartupActionBeanBuilder builder) {
            return builder.openCacheStatus;
        }

        public static boolean readUserPressBack(StartupActionBeanBuilder builder) {
            return builder.userPressBack;
        }

        public static boolean readUserPressBackOnce(StartupActionBeanBuilder builder) {
            return builder.userPressBackOnce;
        }

        public static boolean readUserPressBackTwice(StartupActionBeanBuilder builder) {
            return builder.userPressBackTwice;
        }

        public static int readType(StartupActionBeanBuilder builder) {
            return builder.type;
        }

        public static String readOpenType(StartupActionBeanBuilder builder) {
            return builder.openType;
        }

        /**
         * Maps to the bean's openStatus.
         */
        public static String readStatus(StartupActionBeanBuilder builder) {
            return builder.status;
        }

        public static int readErrorCode(StartupActionBeanBuilder builder) {
            return builder.errorCode;
        }

        public static String readEvent(StartupActionBeanBuilder builder) {
            return builder.event;
        }

        /**
         * Backs the bean's isForceUpdate.
         */
        public static boolean readForceUpdate(StartupActionBeanBuilder builder) {
            return builder.isForceUpdate;
        }

        public static String readVirtualPackageName(StartupActionBeanBuilder builder) {
            return builder.virtualPackageName;
        }

        /**
         * costTime is a long on both sides, so no narrowing happens between builder and bean.
         */
        public static long readCostTime(StartupActionBeanBuilder builder) {
            return builder.costTime;
        }
    }
}
