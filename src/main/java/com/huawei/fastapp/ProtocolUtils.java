package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;

/**
 * Facade over the proxy given to init. Before init, or with a null proxy, every query returns its
 * fixed default instead of failing.
 */
public class ProtocolUtils {
    public static final String TAG = "ProtocolUtils";

    public static final ProtocolUtils INSTANCE = new ProtocolUtils();

    public Application application;

    public ProtocolProxy proxy;

    /**
     * Determines whether the device has been provisioned.
     *
     * @param context activity context
     * @return true，device is provisioned.
     */
    public static boolean isDeviceProvisioned(@NonNull Context context) {
        // A missing DEVICE_PROVISIONED setting reads as 0, which counts as not provisioned. Only
        // the value 1 counts as provisioned.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) == 1;
    }

    /**
     * Determines whether the device has not been provisioned.
     *
     * @param context activity context
     * @return true，device is not provisioned.
     */
    public static boolean isDeviceNotProvisioned(@NonNull Context context) {
        return !isDeviceProvisioned(context);
    }

    public void init(Application application, ProtocolProxy proxy) {
        this.application = application;
        this.proxy = proxy;
    }

    /**
     * 是否弹协议
     *
     * @return boolean true-弹转协议
     */
    public boolean shouldShowProtocol() {
        // Showing, jumping, privacy and intent building need a ProtocolHandler proxy. A plain
        // ProtocolProxy answers only the agreement and jump checks.
        if (application != null && proxy instanceof ProtocolHandler) {
            return ((ProtocolHandler) proxy).needsProtocol(application);
        }
        return false;
    }

    /**
     * 判断是否同意协议，默认用户协议,
     *
     * @return boolean true-用户已经同意用户协议，否则false
     */
    public boolean isProtocolAccepted() {
        if (application != null && proxy != null) {
            return proxy.isProtocolAgreed(application);
        }
        // With no application or proxy, the protocol counts as accepted.
        return true;
    }

    /**
     * jump to protocol
     *
     * @param params LaunchParams
     */
    public void jumpToProtocol(LaunchParams params) {
        if (application != null && proxy instanceof ProtocolHandler) {
            ((ProtocolHandler) proxy).startProtocol(application, params);
        }
    }

    /**
     * 判断是否可以跳转到协议
     *
     * @param activity Activity
     * @param params   LaunchParams
     * @return true - 可以跳转协议
     */
    public boolean canJumpToProtocol(Context activity, LaunchParams params) {
        if (application != null && proxy != null) {
            // Uses the passed activity context, not the stored application.
            return proxy.canJumpToProtocol(activity, params);
        }
        // Defaults to true when not initialised.
        return true;
    }

    /**
     * 判断隐私是否展示，默认隐私已展示
     *
     * @return boolean 默认true
     */
    public boolean isPrivacyAccepted() {
        if (application != null && proxy instanceof ProtocolHandler) {
            return ((ProtocolHandler) proxy).isProtocolAgreed(application);
        }
        return true;
    }


    /**
     * build ProtocolActivity intent
     *
     * @param pkg         pkg
     * @param originalIntent originalIntent
     * @return intent
     */
    public Intent buildProtocolIntent(String pkg, Intent originalIntent) {
        if (application != null && proxy instanceof ProtocolHandler) {
            return ((ProtocolHandler) proxy).buildProtocolIntent(application, pkg, originalIntent);
        }
        // Without a ProtocolHandler, the original intent is returned unchanged.
        return originalIntent;
    }
}
