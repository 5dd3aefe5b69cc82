/*
 * Extends the base device info with page, screen, permission and radio state for the web runtime.
 * getDeviceInfo takes the map built by the superclass and passes it through getDeviceInfoForWeb,
 * which adds entries in place using small helpers that each query one system service or setting.
 * Font size and navigation bar height come from the current page when the SDK instance is a
 * HostComponent and a page is open; otherwise a default font size is used. A separate script
 * method returns fixed version data.
 */
package com.huawei.fastapp.webapp.module.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.PermissionChecker;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.WindowMetricsHelper;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.Page;
import com.huawei.quickapp.annotations.JSMethod;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceModulePlus extends DeviceModule {

    /**
     * 默认字体大小
     */
    private static final int DEFAULT_FONT_SIZE = 16;

    private boolean bluetoothEnable() {
        // Devices without a Bluetooth adapter report Bluetooth as disabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }


    @SuppressLint("WrongConstant")
    private boolean checkPermission(Context context, String permission) {
        try {
            // Before Android M, permissions are granted at install time, so true is returned; any
            // error during the check is logged and counts as not granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return PermissionChecker.checkSelfPermission(context,permission) == PermissionChecker.PERMISSION_GRANTED;
            }
            return true;
        } catch (Throwable e) {
            FastLogUtils.wF("Failed to checkPermission: " + permission);
            return false;
        }
    }

    /**
     * Mutates and returns the same map it was given, so any superclass entries under the same key
     * names are overwritten.
     */
    private Map<String, Object> getDeviceInfoForWeb(Context context, Map<String, Object> deviceInfo) {
        if (!(mQASDKInstance instanceof HostComponent)) {
            deviceInfo.put("fontSizeSetting", DEFAULT_FONT_SIZE);
        } else {
            HostComponent hostComponent = (HostComponent) mQASDKInstance;
            Page page = hostComponent.getLifecycleListener().getCurrentPage();
            if (page != null) {
                deviceInfo.put("fontSizeSetting", page.webViewContainer.getPageWebView().getDefaultFontSize());
                // navigationBarHeight is only set when a page exists, and it is 0 when that page
                // has no navigation bar.
                deviceInfo.put("navigationBarHeight", page.getNavigationBar() != null ? page.getNavigationBar().getHeight() : 0);
            } else {
                deviceInfo.put("fontSizeSetting", DEFAULT_FONT_SIZE);
            }
        }
        WindowMetricsHelper.ScreenMetrics screenMetrics = WindowMetricsHelper.getScreenMetrics(context);
        deviceInfo.put("screenHeight", screenMetrics.getHeight());
        deviceInfo.put("devicePixelRatio", screenMetrics.getDensity());
        deviceInfo.put("language", getLanguage(context));
        // albumAuthorized and the three notification alert, badge and sound flags are always
        // false; they are not read from the system.
        deviceInfo.put("albumAuthorized", false);
        deviceInfo.put("cameraAuthorized", checkPermission(context, "android.permission.CAMERA"));
        deviceInfo.put("locationAuthorized", checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION"));
        deviceInfo.put("microphoneAuthorized", checkPermission(context, "android.permission.RECORD_AUDIO"));
        // Notification permission is read through NotificationManagerCompat rather than through
        // checkPermission.
        deviceInfo.put("notificationAuthorized", NotificationManagerCompat.from(context).areNotificationsEnabled());
        deviceInfo.put("notificationAlertAuthorized", false);
        deviceInfo.put("notificationBadgeAuthorized", false);
        deviceInfo.put("notificationSoundAuthorized", false);
        deviceInfo.put("bluetoothEnabled", bluetoothEnable());
        deviceInfo.put("locationEnabled", locationEnable(context));
        deviceInfo.put("wifiEnabled", wifiEnable(context));

        // get safe area
        Rect safeArea = getSafeArea(context);
        deviceInfo.put("safeAreaLeft", safeArea.left);
        deviceInfo.put("safeAreaTop", safeArea.top);
        deviceInfo.put("safeAreaRight", safeArea.right);
        deviceInfo.put("safeAreaBottom", safeArea.bottom);

        return deviceInfo;
    }

    private String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Joins language and country with an underscore, so en and US give en_US, and an empty
        // country gives en_.
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    @NonNull
    private Rect getSafeArea(Context context) {
        // Starts as an all-zero rect, which is what contexts that are not an Activity get back.
        Rect safeArea = new Rect(0, 0, 0, 0);
        if (!(context instanceof Activity)) {
            return safeArea;
        }
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(safeArea);
        return safeArea;
    }

    private boolean locationEnable(Context context) {
        LocationManager locationManager = ActivityUtils.castTo(context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE), LocationManager.class, true);
        if (locationManager == null) {
            return false;
        }
        boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetWorkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Location counts as enabled if either the GPS provider or the network provider is on.
        return (isGPSEnable || isNetWorkEnable);
    }

    private boolean wifiEnable(Context context) {
        WifiManager wifiManager = ActivityUtils.castTo(context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE), WifiManager.class, true);
        // A missing Wi-Fi service reports Wi-Fi as off.
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.isWifiEnabled();
    }

    @Override
    public Map<String, Object> getDeviceInfo(Context context) {
        // The superclass map is built first and then extended, so this class only adds and
        // overrides keys.
        return getDeviceInfoForWeb(context, super.getDeviceInfo(context));
    }

    @JSMethod(promise = false, uiThread = false)
    public Map<String, Object> getDeviceVersion(){
        // Returns constant values written in the code; nothing is read from the device.
        Map<String, Object> result = new HashMap<>();
        result.put("updateTime", "2025-03-22 10:56:23");
        result.put("version", 1120);
        return result;
    }
}
