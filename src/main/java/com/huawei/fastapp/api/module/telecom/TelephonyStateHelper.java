/*
 * Determines 5G capability from telephony state and reports it through SupportResultListener.
 * subscribeServiceState picks the route. On Android S and later it registers a one-shot
 * DisplayInfoCallback whose first update is mapped by isNrNetworkType, and a timeout unregisters
 * it if no update arrives. On O through R it parses the string form of ServiceState synchronously.
 * The registered callback and its timeout task are held in static fields, so only the latest
 * subscription is tracked, and unregisterTelephonyCallback cancels that one.
 */
package com.huawei.fastapp.api.module.telecom;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import com.huawei.fastapp.CastUtils;
import com.huawei.fastapp.HandlerUtils;
import com.huawei.fastapp.PermissionHelper2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

public class TelephonyStateHelper {
    /**
     * Both permissions must be held before subscribeServiceState is called; getMissingPermissions
     * checks them in this order.
     */
    public static final String[] PHONE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static final String TAG = "a";

    /**
     * Milliseconds, so an unanswered display-info subscription is dropped after two seconds.
     */
    public static final int DELAY_MS = 2000;

    /**
     * 超时后取消监听的任务
     */
    public static Runnable timeoutRunnable;

    /**
     * Most recently registered callback; overwritten by each registration and cleared only by
     * unregisterTelephonyCallback.
     */
    public static DisplayInfoCallback telephonyCallback;

    public static Runnable getTimeoutRunnable() {
        return timeoutRunnable;
    }

    public static DisplayInfoCallback getTelephonyCallback() {
        return telephonyCallback;
    }

    /**
     * 获取缺少的权限
     *
     * @param context 上下文
     * @return 返回缺少的权限
     */
    public static List<String> getMissingPermissions(@NonNull Context context) {
        // Returns an empty list when every permission is already held; the caller treats that as
        // the go-ahead to subscribe.
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : PHONE_PERMISSIONS) {

            if (!PermissionHelper2.hasPermission(context, permission)) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }

    /**
     * 判断当前网络是否支持nr网络（nr网络不代表一定连接到了nr网络）
     *
     * @param serviceStateText 当前的network的字符串
     * @return true：支持，false：不支持
     */
    public static boolean isNrAvailable(String serviceStateText) {
        // Support is read from the string form of ServiceState, so the result depends on that text
        // containing exactly "isNrAvailable = true", spaces included.
        return serviceStateText.contains("isNrAvailable = true");
    }

    /**
     * 判断当前是否连接到nr网络
     *
     * @param serviceStateText 当前的network的字符串
     * @return true：连接，false：未连接
     */
    public static boolean isNrConnected(String serviceStateText) {
        // Connected needs availability plus either marker. For example, text with "isNrAvailable =
        // true" and "nsaState=5" gives true, while "nrState=CONNECTED" without the availability
        // marker gives false.
        return isNrAvailable(serviceStateText) && (serviceStateText.contains("nrState=CONNECTED") || serviceStateText.contains("nsaState=5"));
    }


    /**
     * 订阅手机服务状态，Android S以上会预先判断是否为5G网络类型
     *
     * @param context  Context
     * @param callback 监听
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @RequiresPermission(allOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE})
    public static void subscribeServiceState(
            Context context, final SupportResultListener callback) {
        // A null listener leaves no one to tell, so the call silently does nothing.
        if (null == callback) {
            return;
        }
        if (context == null) {
            callback.onFailure(null, "Context can not be null");
            return;
        }

        TelephonyManager telephonyManager = CastUtils.cast(
                context.getSystemService(Context.TELEPHONY_SERVICE), TelephonyManager.class, false);
        if (Objects.isNull(telephonyManager)) {
            callback.onFailure(null, "telephonyManager is null");
            return;
        }

        // From Android S the answer arrives asynchronously on the main executor; older versions
        // answer before this method returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                registerTelephonyCallback(telephonyManager, ContextCompat.getMainExecutor(context), callback);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("An Exception occurred while subscribing the telecom 5g support Error Message:");
                sb.append(e.getMessage());
                callback.onFailure(null, sb.toString());
            }
            return;
        }

        ServiceState serviceState = telephonyManager.getServiceState();
        if (null == serviceState) {
            callback.onFailure(null, "ServiceState can not be null");
            return;
        }
        String serviceStateText = serviceState.toString();

        // 调用底层接口判断是否是5G设备
        callback.onSupportResult(isNrAvailable(serviceStateText), isNrConnected(serviceStateText));

    }

    public static boolean is5GNetworkType(
            int networkType, int networkTypeOverride) {
        return isNrNetworkType(networkType, networkTypeOverride);
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public static boolean isNrNetworkType(
            int networkType, int networkTypeOverride) {
        // For example, LTE with override NR_NSA is 5G and LTE with no override is not. NR is 5G
        // whatever the override, and the NR_NSA_MMWAVE override is 5G whatever the base type.
        return (networkType == TelephonyManager.NETWORK_TYPE_LTE
                && networkTypeOverride == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA)
                || networkTypeOverride == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE
                || networkType == TelephonyManager.NETWORK_TYPE_NR;

    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public static void registerTelephonyCallback(
            final TelephonyManager telephonyManager, Executor executor,
            final SupportResultListener callback) {
        if (null == callback) {
            return;
        }
        if (Objects.isNull(telephonyManager)) {
            callback.onFailure(null, "telephonyManager is null");
            return;
        }
        if (Objects.isNull(executor)) {
            callback.onFailure(null, "Executer is null");
            return;
        }

        // Each registration replaces the static callback. The observer reports the first display
        // info as both flags, then unregisters the callback and cancels the pending timeout.
        telephonyCallback = new DisplayInfoCallback(new DisplayInfoCallback.DisplayInfoObserver() {
            @Override
            public void onDisplayInfo(TelephonyDisplayInfo telephonyDisplayInfo) {
                boolean is5G = is5GNetworkType(telephonyDisplayInfo.getNetworkType(),
                        telephonyDisplayInfo.getOverrideNetworkType());
                // 以当前网络类型同时作为是否支持5G和是否开启5G的结果
                callback.onSupportResult(is5G, is5G);
            }

            @Override
            public void onCallbackReleased(DisplayInfoCallback displayInfoCallback) {
                telephonyManager.unregisterTelephonyCallback(displayInfoCallback);
                if (Objects.nonNull(getTimeoutRunnable())) {
                    HandlerUtils.removeCallbacks(getTimeoutRunnable());
                }
            }
        });
        // The timeout captures this particular callback in a local, so it unregisters the callback
        // it was created for even after the static field is replaced.
        final DisplayInfoCallback registeredCallback = telephonyCallback;
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (Objects.nonNull(registeredCallback)) {
                    telephonyManager.unregisterTelephonyCallback(registeredCallback);
                }
                HandlerUtils.removeCallbacks(this);
            }
        };

        try {
            if (Objects.nonNull(telephonyCallback)) {
                telephonyManager.registerTelephonyCallback(executor, telephonyCallback);
            }
            // Posted only after registration succeeds; if registerTelephonyCallback throws, no
            // timeout is scheduled and the listener gets onFailure instead.
            HandlerUtils.postDelayed(timeoutRunnable, DELAY_MS);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("An exception occurred while registering telephony callback Error Message:");
            sb.append(e.getMessage());
            callback.onFailure(null, sb.toString());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public static void unregisterTelephonyCallback(Context context) {
        // The timeout is cancelled before the context check, so a pending task is dropped even
        // when no context is available.
        if (Objects.nonNull(timeoutRunnable)) {
            HandlerUtils.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
        if (Objects.isNull(context)) {
            return;
        }
        if (Objects.isNull(telephonyCallback)) {
            return;
        }

        TelephonyManager telephonyManager = CastUtils.cast(
                context.getSystemService(Context.TELEPHONY_SERVICE),
                TelephonyManager.class, false);
        if (Objects.isNull(telephonyManager)) {
            return;
        }
        // Clearing the field after unregistering makes repeated calls, such as from destroy,
        // return early at the null check.
        telephonyManager.unregisterTelephonyCallback(telephonyCallback);
        telephonyCallback = null;
    }

    /**
     * 查询当前网络类型回调接口
     */
    public interface SupportResultListener {

        /**
         * 根据底层信息，判断设备是否支持5G，以及是否已经开启5G
         *
         * @param is5GDevice 是否是5G设备，true：是，false：否
         * @param is5GSwitchOpened 是否打开5G开关，true：是，false：否
         */
        void onSupportResult(boolean is5GDevice, boolean is5GSwitchOpened);

        /**
         * 5G信息获取过程出现异常
         *
         * @param errorCode 异常码
         * @param errorMessage 异常信息
         */
        void onFailure(String errorCode, String errorMessage);
    }
}
