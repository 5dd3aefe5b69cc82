/*
 * Builds device, system-setting and window descriptions for JavaScript from the current context's
 * resources, display metrics, system services and page layout. Each public method first refreshes
 * the cached context fields, then assembles HashMaps from the private helpers and wraps them as a
 * JSONObject. getSystemInfo and getSystemInfoSync merge the device, setting and window maps and
 * add language, version and font data. getWindowInfo and getSystemSetting each return one map with
 * a key added or removed. Pixel sizes are divided by the display density, mostly with a ceiling,
 * to give whole dp values.
 */
package com.huawei.ascf.api.device;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.LocationUtils;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.app.page.TabPage;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sizes are reported in dp and derived from instance fields. Every public entry point must call
 * updateCurrentContextResources first, because all helpers read those fields.
 */
@Module(name = "system.device")
public class SystemInfoModule extends BaseModule {

    private static final String TAG = "SystemInfoModule";

    /**
     * Base font size that fontSizeSetting multiplies by the user's font scale.
     */
    private static final float DEFAULT_FONT_SIZE = 14;

    // 当前的Context和resource
    private float fontScale;

    /**
     * Display density from the last refresh, used to turn pixels into dp in every size helper.
     */
    private float densityVal;

    private Resources resources;

    private DisplayMetrics displayMetrics;

    /**
     * Context from the app instance at the last refresh; the wifi, memory and location lookups go
     * through it.
     */
    private Context mAppInstanceContext;

    public SystemInfoModule(String moduleName) {
        super(moduleName);
    }

    /**
     * 获取设备信息
     *
     * @return Object device info
     */
    @JSMethod(uiThread = false)
    public Object getDeviceInfo() {
        updateCurrentContextResources();
        // Device info needs only memory and Build fields, so it skips the window and page
        // calculations.
        return new JSONObject(getDeviceInfoInternal());
    }

    /**
     * 获取系统信息
     *
     * @param callback 回调
     */
    @JSMethod(uiThread = false)
    public void getSystemInfo(ICallback callback) {
        updateCurrentContextResources();
        // A failure while assembling is reported through onFail with GET_SYSTEM_INFO_ERROR, not
        // thrown; see handleResult.
        handleResult(getDeviceSystemInfo(), callback);
    }

    /**
     * 获取系统信息同步
     *
     * @return Object system info
     */
    @JSMethod(uiThread = false)
    public Object getSystemInfoSync() {
        updateCurrentContextResources();
        Map<String, Object> systemInfoSyncResponse = getDeviceSystemInfo();
        // The sync form has no error channel, so a failed assembly returns an empty object instead
        // of the error map.
        if (systemInfoSyncResponse.containsKey("errorMes")) {
            return new JSONObject();
        }
        return new JSONObject(systemInfoSyncResponse);
    }

    /**
     * 获取系统设置
     *
     * @return Object system setting
     */
    @JSMethod(uiThread = false)
    public Object getSystemSetting() {
        updateCurrentContextResources();
        Map<String, Object> systemSetting = getSystemSettingInternal();
        // "theme" is dropped here but kept in the merged system info.
        systemSetting.remove("theme");
        return new JSONObject(systemSetting);
    }

    /**
     * 获取窗口信息
     *
     * @return Object
     */
    @JSMethod(uiThread = false)
    public Object getWindowInfo() {
        updateCurrentContextResources();
        Map<String, Object> windowInfo = getWindowInfoInternal();
        // Only the standalone window info carries screenTop; getSystemInfo does not include it.
        windowInfo.put("screenTop", calculateScreenTop());
        return new JSONObject(windowInfo);
    }

    private int calculateScreenTop() {
        // Going through String.valueOf keeps the float's short decimal form, so 1.15f becomes
        // exactly 1.15 rather than a long binary expansion.
        BigDecimal fontScaleBigDecimal = new BigDecimal(String.valueOf(fontScale));
        BigDecimal systemSettingSubtrahend = new BigDecimal("1.0");
        BigDecimal fontScaleSubtraction = fontScaleBigDecimal.subtract(systemSettingSubtrahend);

        BigDecimal statusBarHeightBigDecimal = new BigDecimal(String.valueOf(statusBarHeight()));
        BigDecimal indicatorHeightBigDecimal = new BigDecimal(String.valueOf(indicatorHeight()));

        BigDecimal screenTop;
        // A non-zero difference means the font scale differs from 1.0. Example: status bar 25 dp,
        // indicator 28 and scale 1.15 give 25 + 28 + 5 × 0.15 = 53.75, rounded up to 54; at scale
        // 1.0 the result is 53.
        if (!Integer.valueOf(fontScaleSubtraction.compareTo(BigDecimal.ZERO)).equals(0)) {
            BigDecimal fontSizeMultiplicand = BigDecimal.valueOf(5);
            BigDecimal fontSizeIncrement = fontSizeMultiplicand.multiply(fontScaleSubtraction);
            screenTop = statusBarHeightBigDecimal.add(indicatorHeightBigDecimal).add(fontSizeIncrement);
        } else {
            screenTop = statusBarHeightBigDecimal.add(indicatorHeightBigDecimal);
        }

        return (int) Math.ceil(screenTop.doubleValue());
    }

    private String handleBuildVersionName() {
        String buildVersionName = "1.0.2.599";
        String[] buildVersionPrefixSegments = buildVersionName.split("\\.");
        if (buildVersionPrefixSegments.length >= 3) {
            return String.join(".", Arrays.copyOf(buildVersionPrefixSegments, 3));
        }
        return buildVersionName;
    }

    private boolean isWifiEnabled() {
        WifiManager wifiManager = (WifiManager) mAppInstanceContext.getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    private String handleLanguage() {
        // Locale.toString renders a script as "_#Hant", so "zh_CN_#Hant" maps to "zh_HK" while
        // plain "zh_CN" stays; other locales such as "en_US" pass through unchanged.
        String language = Locale.getDefault().toString();
        String simplifiedChinese = "zh_CN";
        if (language.startsWith(simplifiedChinese)) {
            if (language.contains("_#Hant")) {
                return "zh_HK";
            }
            return simplifiedChinese;
        }
        return language;
    }

    private String getDeviceOrientation() {
        // Any orientation other than portrait, including undefined, is reported as "landscape".
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                "portrait" : "landscape";
    }

    private Map<String, Object> getDeviceInfoInternal() {
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("brand", android.os.Build.BRAND);
        deviceInfo.put("model", android.os.Build.MODEL);
        deviceInfo.put("system", "Android " + android.os.Build.VERSION.RELEASE);
        deviceInfo.put("platform", "android");
        deviceInfo.put("memorySize", getMemorySize());
        return deviceInfo;
    }

    private boolean isBluetoothEnabled() {
        // A device without a Bluetooth adapter yields null here and is reported as disabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    private int statusBarHeight() {
        // Looks up the platform's status bar dimension by name; an id of 0 means it was not found,
        // and the height is 0.
        int statusBarHeightResourceId =
                resources.getIdentifier("status_bar_height", "dimen", "android");
        if (!Integer.valueOf(statusBarHeightResourceId).equals(Integer.valueOf(0))) {
            int statusBarHeightPx = resources.getDimensionPixelSize(statusBarHeightResourceId);
            // For example, 75 px at density 3.0 is 25 dp; a fractional result is rounded up.
            return (int) Math.ceil(statusBarHeightPx / densityVal);
        }
        return 0;
    }

    /**
     * Window height in dp is the screen height plus the status bar, reduced by the font-scale
     * adjustment and by the visible tab and navigation bars. Example: 2340 px at density 3.0 gives
     * 780, plus 25 is 805. Scale 1.15 subtracts 0.75 to give 804.25, and a 50 dp tab bar and 44 dp
     * navigation bar leave 710.25, rounded up to 711.
     */
    private int calculateWindowHeight() {
        BigDecimal fontScaleBigDecimal = new BigDecimal(String.valueOf(fontScale));
        BigDecimal systemSettingSubtrahend = new BigDecimal("1.0");
        BigDecimal fontScaleSubtraction = fontScaleBigDecimal.subtract(systemSettingSubtrahend);

        BigDecimal screenHeightBigDecimal = new BigDecimal(String.valueOf(calculateSafeAreaHeight()));
        BigDecimal statusBarHeightBigDecimal = new BigDecimal(String.valueOf(statusBarHeight()));
        BigDecimal anchor = screenHeightBigDecimal.add(statusBarHeightBigDecimal);

        double tabsBarHeight = 0.0;
        double navigationBarHeightDp = 0.0;
        try {
            // If getting the page or its layout throws, the exception is caught without logging
            // and both bar heights stay 0.
            Page page = getCurrentPage(ErrorCode.GET_SYSTEM_INFO_ERROR);
            // 标签栏高度仅在导航栏也读取成功后才生效
            double currentTabsBarHeight = 0.0;
            if (page instanceof TabPage) {
                View tabBar = ((TabPage) page).getTabBar();
                if (tabBar != null && tabBar.getVisibility() == View.VISIBLE) {
                    currentTabsBarHeight = tabBar.getHeight() / densityVal;
                }
            }

            View navigationBar = page.getPageLayout().getNavigationBar();
            if (navigationBar != null && navigationBar.getVisibility() == View.VISIBLE) {
                navigationBarHeightDp = navigationBar.getHeight() / densityVal;
            }
            tabsBarHeight = currentTabsBarHeight;
        } catch (Exception e) {
        }


        if (!Integer.valueOf(fontScaleSubtraction.compareTo(BigDecimal.ZERO)).equals(0)) {
            BigDecimal fontSizeMultiplicand = BigDecimal.valueOf(5);
            BigDecimal fontSizeIncrement = fontSizeMultiplicand.multiply(fontScaleSubtraction);
            anchor = anchor.subtract(fontSizeIncrement);
        }

        return (int) Math.ceil(anchor.doubleValue() - tabsBarHeight - navigationBarHeightDp);
    }

    private int calculateWindowWidth() {
        try {
            Page page = getCurrentPage(ErrorCode.GET_SYSTEM_INFO_ERROR);
            // Window width is the web view container's width in dp; a missing container or any
            // exception gives 0.
            View webViewContainer = page.getPageLayout().getWebViewContainer();
            int realWidth = 0;
            if (webViewContainer != null) {
                realWidth = (int) Math.ceil(webViewContainer.getWidth() / densityVal);
            }
            return realWidth;
        } catch (Exception e) {
            AscfTrace.e(TAG, e.getMessage());
        }
        return 0;
    }

    private int calculateSafeAreaHeight() {
        // Uses the full display height from DisplayMetrics, e.g. 2340 px at density 3.0 is 780 dp.
        return (int) Math.ceil(displayMetrics.heightPixels / densityVal);
    }

    private int calculateSafeAreaWidth() {
        return (int) Math.ceil(displayMetrics.widthPixels / densityVal);
    }

    private String getMemorySize() {
        ActivityManager activityManager =
                (ActivityManager) mAppInstanceContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem is in bytes, so integer division by 1024 × 1024 gives whole MiB as a string,
        // e.g. 8,000,000,000 bytes becomes "7629".
        return String.valueOf(memoryInfo.totalMem / (1024 * 1024));
    }

    private int indicatorHeight() {
        // Used in the screenTop sum and reported as indicatorHeight in the system info.
        return 28; // 固定高度
    }

    private double calculateFontSizeSetting() {
        float settingFontSize = DEFAULT_FONT_SIZE * fontScale;
        // Example: 14 × 1.15 = 16.1, floored to 16.0; the value is returned as a double.
        return Math.floor(settingFontSize);
    }

    /**
     * The safe area starts below the status bar and spans the full screen height: left is 0, right
     * is the screen width, and bottom is top plus height, e.g. 25 + 780 = 805.
     */
    private Map<String, Object> getSafeArea() {
        int safeAreaHeight = calculateSafeAreaHeight();
        int safeAreaWidth = calculateSafeAreaWidth();
        Map<String, Object> safeArea = new HashMap<>();
        safeArea.put("left", 0);
        safeArea.put("right", safeAreaWidth);
        safeArea.put("top", statusBarHeight());
        safeArea.put("bottom", statusBarHeight() + safeAreaHeight);
        safeArea.put("width", safeAreaWidth);
        safeArea.put("height", safeAreaHeight);
        return safeArea;
    }

    private Map<String, Object> getSystemSettingInternal() {
        Map<String, Object> systemSetting = new HashMap<>();
        systemSetting.put("bluetoothEnabled", isBluetoothEnabled());
        systemSetting.put("wifiEnabled", isWifiEnabled());
        // Location state is read through LocationUtils with the refreshed context.
        systemSetting.put("locationEnabled", LocationUtils.isLocationEnabled(mAppInstanceContext));
        systemSetting.put("deviceOrientation", getDeviceOrientation());
        systemSetting.put("theme", UIUtil.getThemeName());
        return systemSetting;
    }


    private Map<String, Object> getDeviceSystemInfo() {
        try {
            Map<String, Object> systemInfo = new HashMap<>();
            // 获取设备信息
            Map<String, Object> deviceInfo = getDeviceInfoInternal();
            // Maps are merged in the order device, setting, window, so a later map overwrites any
            // duplicate key from an earlier one.
            systemInfo.putAll(deviceInfo);

            // 获取系统设置
            Map<String, Object> systemSetting = getSystemSettingInternal();
            systemInfo.putAll(systemSetting);

            // 获取窗口信息
            Map<String, Object> windowInfo = getWindowInfoInternal();
            systemInfo.putAll(windowInfo);
            systemInfo.put("language", handleLanguage());
            systemInfo.put("SDKVersion", handleBuildVersionName());
            systemInfo.put("OSApiVersion", String.valueOf(Build.VERSION.SDK_INT));
            systemInfo.put("fontSizeSetting", calculateFontSizeSetting());
            systemInfo.put("indicatorHeight", indicatorHeight());
            // memorySize and pixelRatio come from the shared helpers but are removed from the
            // system info result.
            systemInfo.remove("memorySize");
            systemInfo.remove("pixelRatio");
            return systemInfo;
        } catch (Exception e) {
            // Any exception collapses the result to a single "errorMes" entry, which callers check
            // to detect failure.
            AscfTrace.e(TAG, "getDeviceSystemInfo assemble result exception!", e);
            Map<String, Object> errorSysInfo = new HashMap<>();
            errorSysInfo.put("errorMes", e.getMessage());
            return errorSysInfo;
        }
    }

    private void handleResult(Map<String, Object> deviceSystemInfo, ICallback callback) {
        if (deviceSystemInfo.containsKey("errorMes")) {
            String errcode = String.valueOf(ErrorCode.GET_SYSTEM_INFO_ERROR.getCode());
            // The error code is passed as a string, and the message embeds the caught exception's
            // message.
            String errmsg = String.format("Get system info error: %s", (String) deviceSystemInfo.get("errorMes"));
            callback.onFail(errcode, errmsg);
        } else {
            callback.onSuccess(new JSONObject(deviceSystemInfo));
        }
    }

    private Map<String, Object> getWindowInfoInternal() {
        Map<String, Object> windowInfo = new HashMap<>();
        windowInfo.put("pixelRatio", displayMetrics.density);
        windowInfo.put("screenWidth", calculateSafeAreaWidth());
        // screenHeight adds the status bar to the display height, e.g. 780 + 25 = 805 dp.
        windowInfo.put("screenHeight", calculateSafeAreaHeight() + statusBarHeight());
        windowInfo.put("windowWidth", calculateWindowWidth());
        windowInfo.put("windowHeight", calculateWindowHeight());
        windowInfo.put("statusBarHeight", statusBarHeight());
        windowInfo.put("safeArea", getSafeArea());
        return windowInfo;
    }

    /**
     * Must run before any helper, since they all read these fields.
     */
    private void updateCurrentContextResources() {
        // These values are read again on every public call, so changes in font scale, orientation
        // or display show up on the next request.
        mAppInstanceContext = mAppInstance.getContext();
        resources = mAppInstanceContext.getResources();
        displayMetrics = resources.getDisplayMetrics();
        densityVal = displayMetrics.density;
        fontScale = resources.getConfiguration().fontScale;
    }
}
