/*
 * Determines whether the device supports 5G (NR) and whether it is in use, and reports the result
 * through a StateListener. queryNrState first gets the TelephonyManager and then branches on API
 * level. Below Android 12 it parses the ServiceState text once. From Android 12 on,
 * registerDisplayInfoCallback registers a TelephonyDisplayCallback and posts a two-second timeout
 * through HandlerUtils. The static fields telephonyCallback and timeoutRunnable hold one
 * subscription and its timeout, shared by the callback, the timeout and
 * unregisterTelephonyCallback. Each new registration overwrites both fields.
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

import com.huawei.fastapp.HandlerUtils;
import com.huawei.fastapp.PermissionChecker2;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.SystemUtils3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TelecomStateHelper {
    public static final String TAG = "a";

    /**
     * Delay before the timeout unregisters the display-info callback, unless the callback has
     * already finished and cancelled it.
     */
    public static final int TIMEOUT_MS = 2_000;

    public static Runnable timeoutRunnable;

    public static TelephonyDisplayCallback telephonyCallback;

    /**
     * getMissingPermissions checks these, and queryNrState is annotated as requiring both.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    public static boolean isNrAvailable(String serviceState) {
        // Matches the literal text of ServiceState.toString() and is sensitive to case and
        // spacing, so "isNrAvailable=true" without spaces does not count.
        return serviceState.contains("isNrAvailable = true");
    }

    public static boolean isNrConnected(String serviceState) {
        // Counts as connected only if NR is also available; the text must then contain either an
        // nrState of CONNECTED or an nsaState of 5.
        return isNrAvailable(serviceState) && (serviceState.contains("nrState=CONNECTED")
                || serviceState.contains("nsaState=5"));
    }

    /**
     * On the ServiceState path the two flags come from isNrAvailable and isNrConnected; on the
     * display-info path both flags carry the same value.
     */
    public interface StateListener {
        void onResult(boolean is5GDevice, boolean is5GSwitchOpened);

        void onError(String errorCode, String errorMessage);
    }

    /**
     * The display-info callback uses this, and it returns exactly what isNrNetworkType returns.
     */
    public static boolean isNrActive(int networkType, int overrideNetworkType) {
        return isNrNetworkType(networkType, overrideNetworkType);
    }

    public static Runnable getTimeoutRunnable() {
        return timeoutRunnable;
    }

    public static TelephonyDisplayCallback getTelephonyCallback() {
        return telephonyCallback;
    }

    /**
     * Returns the missing permissions.
     *
     * @param context The context used to check permissions.
     * @return The list of missing permissions required by telecom.
     */
    public static List<String> getMissingPermissions(@NonNull Context context) {
        // Keeps the order of PERMISSIONS; an empty list means every permission is granted.
        List<String> permissions = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!PermissionUtils2.hasPermission(context, permission)) {
                permissions.add(permission);
            }
        }
        return permissions;
    }

    /**
     * Query the service provided by the device
     * Android api less than or equal to 30 use {@link ServiceState#toString} judging whether
     * the support is 5G.
     * Android api above or equal to 31 use
     * {@link TelephonyDisplayCallback.DisplayInfoListener#onDisplayInfo(TelephonyDisplayInfo)}
     * judging whether the support is 5G.
     *
     * @param context  Context.
     * @param listener Callback {@code StateListener} service status.
     */
    @RequiresPermission(allOf = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE})
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void queryNrState(Context context, StateListener listener) {
        // With no listener there is nowhere to report, so the query is skipped without any
        // callback.
        if (listener == null) {
            return;
        }
        if (context == null) {
            // Every error from this class passes a null error code; only the message differs.
            listener.onError(null, "Context can not be null");
            return;
        }
        TelephonyManager telephonyManager =
                SystemUtils3.cast(context.getSystemService(Context.TELEPHONY_SERVICE),
                        TelephonyManager.class, false);
        if (telephonyManager == null) {
            listener.onError(null, "telephonyManager is null");
            return;
        }
        // From Android 12 the result arrives later on the main executor; on earlier versions the
        // listener is called before this method returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Registering the display info callback may throw, so failures are reported to the listener.
            try {
                registerDisplayInfoCallback(telephonyManager, PermissionChecker2.getMainExecutor(context), listener);
            } catch (Exception err) {
                listener.onError(null,
                        "An Exception occurred while subscribing the telecom 5g support "
                                + "Error Message:" + err.getMessage());
            }
        } else {
            ServiceState serviceState = telephonyManager.getServiceState();
            if (serviceState == null) {
                listener.onError(null, "ServiceState can not be null");
                return;
            }
            String serviceStateStr = serviceState.toString();
            // Example: text containing "isNrAvailable = true" and "nsaState=5" gives
            // onResult(true, true); text with only the first gives onResult(true, false).
            listener.onResult(isNrAvailable(serviceStateStr), isNrConnected(serviceStateStr));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public static boolean isNrNetworkType(int mode, int overrideNetworkType) {
        // True for LTE with the NR NSA override, for the NSA mmWave override on any network type,
        // or whenever the network type is NR. Example: LTE with no override gives false, and NR
        // with no override gives true.
        return ((mode == TelephonyManager.NETWORK_TYPE_LTE)
                && (overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA))
                || overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE
                || (mode == TelephonyManager.NETWORK_TYPE_NR);
    }

    /**
     * Registering Telephony Callback
     *
     * @param telephonyManager {@code TelephonyManager}.
     * @param executer         {@code Executor}.
     * @param listener         {@code StateListener}.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public static void registerDisplayInfoCallback(TelephonyManager telephonyManager,
                                                   Executor executer, StateListener listener) {
        if (listener == null) {
            return;
        }
        if (telephonyManager == null) {
            listener.onError(null, "telephonyManager is null");
            return;
        }
        if (executer == null) {
            listener.onError(null, "Executer is null");
            return;
        }
        // The callback reports the display info, then through onDisplayInfoDone it unregisters
        // itself and cancels the pending timeout.
        telephonyCallback = new TelephonyDisplayCallback(new TelephonyDisplayCallback.DisplayInfoListener() {
            @Override
            public void onDisplayInfo(TelephonyDisplayInfo telephonyDisplayInfo) {
                boolean isNrActive = isNrActive(telephonyDisplayInfo.getNetworkType(),
                        telephonyDisplayInfo.getOverrideNetworkType());
                // Both flags get the same value, so this path never reports a 5G device with the
                // NR switch off.
                listener.onResult(isNrActive, isNrActive);
            }

            @Override
            public void onDisplayInfoDone(TelephonyDisplayCallback telephonyDisplayCallback) {
                // Unregister telephony callback and remove the timeouts.
                telephonyManager.unregisterTelephonyCallback(telephonyDisplayCallback);
                // Reads the static field when called rather than a captured reference, so it
                // cancels whichever timeout is current at that moment.
                if (getTimeoutRunnable() != null) {
                    HandlerUtils.removeCallbacks(getTimeoutRunnable());
                }
            }
        });
        // Runs after TIMEOUT_MS if no display info has arrived. It unregisters the current
        // callback without calling the listener, so a timeout produces neither onResult nor
        // onError.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (getTelephonyCallback() != null) {
                    telephonyManager.unregisterTelephonyCallback(getTelephonyCallback());
                }
                // Removes any other pending posting of this same runnable.
                HandlerUtils.removeCallbacks(this);
            }
        };
        try {
            if (telephonyCallback != null) {
                telephonyManager.registerTelephonyCallback(executer, telephonyCallback);
            }
            // The timeout is posted only after registration succeeds. If registerTelephonyCallback
            // throws, no timeout is scheduled and the listener gets onError.
            HandlerUtils.postDelayed(timeoutRunnable, TIMEOUT_MS);
        } catch (Exception e) {
            listener.onError(null,
                    "An exception occurred while registering telephony callback "
                            + "Error Message:" + e.getMessage());
        }
    }

    /**
     * Unregister telephony callback
     *
     * @param context {@code Context}.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public static void unregisterTelephonyCallback(Context context) {
        // The timeout is cancelled even when context is null, while unregistering the callback
        // itself needs a TelephonyManager.
        if (timeoutRunnable != null) {
            HandlerUtils.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
        if (context == null) {
            return;
        }
        if (telephonyCallback == null) {
            return;
        }
        TelephonyManager telephonyManager =
                SystemUtils3.cast(context.getSystemService(Context.TELEPHONY_SERVICE),
                        TelephonyManager.class, false);
        if (telephonyManager == null) {
            return;
        }
        telephonyManager.unregisterTelephonyCallback(telephonyCallback);
        // Clearing the field makes a repeated call return early at the null check above.
        telephonyCallback = null;
    }
}
