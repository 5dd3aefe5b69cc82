/*
 * Gathers device facts for the app: locale, client version, brand, form factor, fold state, SIM
 * network codes and system properties. Most of these calls pass straight through to helper
 * classes. The maple flags are read once, in the private constructor of the singleton that is
 * created when the class loads. The MCC and MNC are cached in static fields until resetMccMnc
 * reads them again. The last seen fold mode is kept so that each change check compares against it,
 * and resetDeviceInfo clears the display and context caches held by the helpers.
 */
package com.huawei.appgallery.foundation.deviceinfo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;

import com.huawei.appgallery.aguikit.device.HwFoldScreenDeviceUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.base.sim.HwSim;
import com.huawei.appgallery.datastorage.systemproperties.SystemPropertiesEx;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.DeviceSession;
import com.huawei.fastapp.DisplayUtils;
import com.huawei.fastapp.LocaleUtils;

/**
 * utility class to get info of this device
 */

public class DeviceInfoUtil {

    private static final String HUAWEI_BRAND = "huawei";

    public static final int SUPPORT_MAPPLE = 1;
    /**
     * Stays 0 unless the property equals SUPPORT_MAPPLE exactly; for example, a property value of
     * 2 leaves it at 0.
     */
    private int mapleSupport = 0;

    private int mapleVer = 0;

    private static final String TAG = "DeviceInfoUtil";

    private static String netWorkMcc = null;
    private static String netWorkMnc = null;
    /**
     * Starts at -1, so on a foldable device the first change check reports a change whenever the
     * current mode is not -1.
     */
    private static int mFoldDisplayMode = -1;

    private static final String REPAIR_MODE_KEY = "persist.sys.RepairMode";

    /**
     * Created eagerly when the class initializes, so the constructor's property reads happen only
     * once per process.
     */
    private static DeviceInfoUtil instance = new DeviceInfoUtil();

    private DeviceInfoUtil() {
        int maple = SystemPropertiesEx.getInt("ro.maple.enable", 0);
        if (maple == SUPPORT_MAPPLE) {
            mapleSupport = SUPPORT_MAPPLE;
        }

        // Read whether or not maple support is on, and 0 when the property is absent.
        mapleVer = SystemPropertiesEx.getInt("ro.build.version.ark", 0);
    }

    public static DeviceInfoUtil getInstance() {
        return instance;
    }

    public int getMapleSupport() {
        return mapleSupport;
    }

    public int getMapleVer() {
        return mapleVer;
    }


    /**
     * @return current country.
     */
    public static String getCuntry() {
        return ContextUtils.getCountry();
    }

    /**
     * @return current language.
     */
    public static String getLanguage() {
        return ContextUtils.getLanguage();
    }

    /**
     *
     * @return script
     */
    public static String getScript() {
        return ContextUtils.getScript();
    }

    /**
     * @return info of telephone language.
     */
    public static String getTelephoneLanguage() {
        return LocaleUtils.getTelephoneLanguage();
    }

    /**
     * @return info of client version code.
     */
    public static int getClientVersionCode(Context context) {
        return LocaleUtils.getVersionCode(context);
    }

    /**
     *
     * @return device supports screen fold or not
     */
    public static boolean isFoldableDevice() {
        return HwFoldScreenDeviceUtils.getInstance().isFoldableDevice();
    }

    /**
     *
     * @return true if fold screen device is in full screen display mode
     */
    public static boolean isFoldableDeviceFullScreenDisplayMode() {
        return HwFoldScreenDeviceUtils.getInstance().isFoldDeviceFullScreenDisplayMode();
    }

    /**
     * Compares the helper's current fold mode with the last mode seen here and stores the new one
     * when they differ, so two calls in a row with no fold in between return true and then false.
     * On a device that does not fold, it returns false and leaves the cache untouched.
     */
    public static boolean isFoldableDeviceDisplayModeChanged() {
        boolean displayModeChanged = false;
        if (isFoldableDevice()) {
            if (mFoldDisplayMode != HwFoldScreenDeviceUtils.getInstance().getFoldDisplayMode()) {
                displayModeChanged = true;
            }
            if (displayModeChanged) {
                mFoldDisplayMode = HwFoldScreenDeviceUtils.getInstance().getFoldDisplayMode();
            }
        }
        return displayModeChanged;
    }

    /**
     * @return info of device/devices MCC.
     */
    public static String getNetworkMcc() {
        // Only a non-null result is cached; a null from HwSim is queried again on the next call,
        // and a cached value lasts until resetMccMnc.
        if (netWorkMcc == null) {
            netWorkMcc = HwSim.getNetworkMcc();
        }
        return netWorkMcc;
    }

    /**
     * @return info of device MNC.
     */
    public static String getNetworkMnc() {
        // Cached the same way as the MCC: a null is queried again and any other value stays until
        // resetMccMnc.
        if (netWorkMnc == null) {
            netWorkMnc = HwSim.getNetworkMnc();
        }
        return netWorkMnc;
    }

    /**
     * @return info of version name.
     */
    public static String getClientVersionName(Context context) {
        return LocaleUtils.getVersionName(context);
    }

    public static String getClientVersionNameTop3(Context context) {
        return LocaleUtils.getVersionNameTop3(context);
    }

    /**
     * to judge the phone is huawei phone.
     *@return true is huawei phone, false is not.
     */
    public static boolean isHwBrand() {
        // Checks the brand first and the manufacturer only if the brand does not match, both
        // case-insensitively; for example, BRAND "HUAWEI" returns true without reading
        // MANUFACTURER.
        String brand = Build.BRAND;
        boolean isHuawei = brand.equalsIgnoreCase(HUAWEI_BRAND);
        AppLogger.info(TAG, "Brand: " + brand);
        if (isHuawei) {
            return true;
        }
        String manufacturer = Build.MANUFACTURER;
        isHuawei = manufacturer.equalsIgnoreCase(HUAWEI_BRAND);
        AppLogger.info(TAG, "Manufacturer: " + manufacturer);
        return isHuawei;
    }

    public static boolean isPad() {
        return DeviceSession.getInstance().isPadDevice();
    }


    /**
     *
     * @param context
     * @return is television
     */
    public static boolean isTelevision(Context context) {
        // uiMode also carries night-mode bits, so only the type bits are kept before the
        // comparison.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * to judge the  screen is on.
     */
    public static boolean isScreenOn(Context context) {

        PowerManager powerMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive reports whether the device is ready for user interaction, which is used
        // here as "screen on".
        return powerMgr.isInteractive();
    }

    public static boolean isRepairMode() {
        // Returns false when the property is not set.
        return SystemPropertiesEx.getBoolean(REPAIR_MODE_KEY, false);
    }

    /**
     * Clears the display metrics and context information that the helpers have cached, so the next
     * reads recompute them from the given context.
     */
    public static void resetDeviceInfo(Context context) {
        AppLogger.info(TAG, "resetDeviceInfo");
        DisplayUtils.resetDisplayCache(context);
        DisplayUtils.resetDisplayInfo(context);
        ContextUtils.resetContextInfo(context);

        ScreenUiHelper.resetDisplayMetrics(context);

        ContextUtils.clearContextCache(context);

    }

    /**
     * Unlike the getters, this queries HwSim every time and overwrites the cache, even with null;
     * a null then makes the next getter call query again.
     */
    public static void resetMccMnc() {
        AppLogger.info(TAG, "resetMccMnc");
        netWorkMcc = HwSim.getNetworkMcc();
        netWorkMnc = HwSim.getNetworkMnc();
    }

}
