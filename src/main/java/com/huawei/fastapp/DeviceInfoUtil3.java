package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.base.utils.HEX;
import com.huawei.appgallery.base.utils.SHA256;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

/**
 * Device related utils: mainly get deviceInfo such as deviceId, advertising id, network state...
 *
 */
public class DeviceInfoUtil3 {
    public static final String TAG = "DeviceInfoUtil";

    public static final String NETWORK_INFO_TAG = "networkInfo";

    public static final String NETWORK_CAPABILITIES_TAG = "networkCapabilities";

    /**
     * Cache shared by getUniqueId2 and getDeviceIdRealType. It stays null while the feature switch
     * is off, and clearUniqueId empties it.
     */
    public static HwDeviceIdEx.UniqueId uniqueId = null;

    /**
     * Stays null when a fetch fails, so the next getAdvertisingId call tries again.
     */
    public static AdvertisingIdClient.Info advertisingIdInfo = null;


    /**
     * clear unique id, ensure that data is up-to-date next time obtaining UniqueId
     */
    public static void clearUniqueId() {
        uniqueId = null;
    }

    /**
     * A null source becomes a new empty array. A non-null source is returned as the same instance.
     */
    public static String[] toNonNullArray(String[] source) {
        return source == null ? new String[0] : source;
    }

    public static AdvertisingIdClient.Info setAdvertisingIdInfo(AdvertisingIdClient.Info info) {
        advertisingIdInfo = info;
        return advertisingIdInfo;
    }

    /**
     * get a property value for the given key
     *
     * @param context Context
     * @param key     the key string
     * @return value the value string
     */
    public static String getSystemProperty(Context context, String key) {
        return InstanceAaidCache.getInstance().getOrCreateAppId(context, key);
    }

    /**
     * Get the Android ID from the secure settings.
     *
     * @param context Context
     * @return value the value string
     */
    public static String getAndroidId(Context context) {
        // A null context gives "". Settings.Secure.getString itself may still return null when the
        // setting is absent.
        if (context == null) {
            return "";
        }
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Get the screen density.
     *
     * @param context the context object
     * @return density dpi of the current configuration
     */
    public static int getDensityDpi(@NonNull Context context) {
        return context.getResources().getConfiguration().densityDpi;
    }

    /**
     * Get the device id from the telephony service.
     *
     * @param context Context
     * @return value the value string
     */
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }

        String deviceId = "";
        Object manager = context.getSystemService("phone");
        TelephonyManager telephonyManager = null;
        if (manager instanceof TelephonyManager) {
            telephonyManager = (TelephonyManager) manager;
        }

        // Returns "" when the service is not a TelephonyManager.
        return telephonyManager != null ? telephonyManager.getDeviceId() : deviceId;
    }

    /**
     * Get device ID
     *
     * @param context Context
     * @return hashed IMEI or the unique device ID
     */
    public static String getDeviceId(Context context) {
        // A non-empty IMEI is returned as its SHA-256 hex digest. Otherwise falls back to the
        // unique id string, which is "" when unavailable.
        String imei = getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            return ActivityUtils.sha256Hex(imei);
        }
        return getDeviceIdString(context);
    }

    /**
     * Get the real device ID type
     *
     * @param context Context
     * @return device id type code
     */
    public static int getDeviceIdRealType(Context context) {
        // With the switch off, returns -1 without touching the cache.
        if (!FastAppConfigHolder.FeatureSwitch.isEnabled()) {
            return -1;
        }
        // A null context only fails while the cache is empty; once filled, the cached type is
        // returned.
        if (uniqueId == null) {
            if (context == null) {
                FastLogUtils.eF(TAG, "getDeviceIdRealType fail: context is null");
                return -1;
            }
            uniqueId = getUniqueId2(context);
            new StringBuilder().append("getUniqueId :").append(uniqueId);
        }
        return uniqueId.realType;
    }

    /**
     * @return default device MAC
     */
    public static String getDefaultMacAddress() {
        return "02:00:00:00:00:00";
    }

    /**
     * @return device major system version
     */
    public static int getMajorVersion() {
        // get the major version of system.
        int systemVersion = -1;
        // Takes the digits before the first dot. "10.1.0" gives 10. "10" (no dot) and ".5" (dot at
        // index 0) give -1. A non-numeric prefix throws NumberFormatException, an
        // IllegalArgumentException, which also gives -1.
        try {
            // Use the platform version to obtain the system version.
            String version = DeviceInfoUtil2.getPlatformVersion();
            if (!TextUtils.isEmpty(version)) {
                int index = version.indexOf('.');
                if (index > 0) {
                    systemVersion = Integer.parseInt(version.substring(0, index));
                }
            }
        } catch (IllegalArgumentException e) {
            systemVersion = -1;
        }

        return systemVersion;
    }

    /**
     * Get the advertising ID. The first call blocks until a worker thread has fetched it.
     *
     * @param context Context
     * @return {@link com.huawei.hms.ads.identifier.AdvertisingIdClient.Info} for advertising ID
     */
    public static AdvertisingIdClient.Info getAdvertisingId(Context context) {
        // The fetch runs on a separate thread, but join makes the caller wait for it to finish. An
        // IOException leaves the cache null, and null is returned.
        if (advertisingIdInfo == null) {
            Thread getOAIDThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        setAdvertisingIdInfo(AdvertisingIdClient.getAdvertisingIdInfo(context));
                    } catch (IOException e) {
                    }
                }
            }, "getAdvertisingIdInfo_thread");
            getOAIDThread.start();
            getOAIDThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                    new StringBuilder().append("getOaid uncaughtException ").append(e.getMessage());
                }
            });
            try {
                // An interrupt ends the wait early and returns whatever is cached, possibly null.
                getOAIDThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return advertisingIdInfo;
    }

    /**
     * Get the advertising ID and pass it to the callback.
     *
     * @param context  Context
     * @param callback the listener to receive the result of the AdvertisingIdCallback
     */
    public static void requestAdvertisingId(Context context, final AdvertisingIdCallback callback) {
        // The callback runs on the caller's thread after the blocking fetch and may receive null.
        // A null callback is skipped.
        AdvertisingIdClient.Info info = getAdvertisingId(context);
        if (callback != null) {
            callback.onGotAdvertisingId(info);
        }
    }

    public static String[] getSupportedAbis() {
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        return toNonNullArray(supportedAbis);
    }

    /**
     * @param context Context
     * @return UID
     */
    public static HwDeviceIdEx.UniqueId getUniqueIdOrigin2(Context context) {
        if (!FastAppConfigHolder.FeatureSwitch.isEnabled()) {
            return null;
        }
        // Bypasses the uniqueId cache and fetches a fresh value each call. A null context throws
        // NullPointerException here.
        HwDeviceIdEx hwDeviceIdEx = new HwDeviceIdEx(context.getApplicationContext());
        HwDeviceIdEx.UniqueId uniqueId = hwDeviceIdEx.getUniqueIdOrigin();
        new StringBuilder().append("getUDID :").append(uniqueId);
        return uniqueId;
    }

    public static String getDeviceIdString(Context context) {
        if (context == null) {
            return "";
        }
        // Returns "" when the feature is off or no id is available.
        HwDeviceIdEx.UniqueId uniqueId = getUniqueId2(context);
        return uniqueId != null ? uniqueId.id : "";
    }


    /**
     * @param context Context
     * @return cached UniqueId object
     */
    public static HwDeviceIdEx.UniqueId getUniqueId2(Context context) {
        if (!FastAppConfigHolder.FeatureSwitch.isEnabled()) {
            return null;
        }
        if (uniqueId == null) {
            // Needs a non-null context whenever the cache is empty.
            HwDeviceIdEx hwDeviceIdEx = new HwDeviceIdEx(context.getApplicationContext());
            uniqueId = hwDeviceIdEx.getUniqueId();
            new StringBuilder().append("getUniqueId :").append(uniqueId);
        }
        return uniqueId;
    }

    /**
     * Hash the Android ID together with the given value.
     *
     * @param context          Context
     * @param advertisingOAiId value appended to the Android ID before hashing
     * @return Hashed Android ID
     */
    public static String getHashedAndroidId(Context context, String advertisingOAiId) {
        // Either argument null yields "" without hashing. Otherwise the Android ID and the value
        // are concatenated in that order before hashing.
        if (context == null || advertisingOAiId == null) {
            return "";
        } else {
            return HEX.encodeString(SHA256.digest(getAndroidId(context) + advertisingOAiId));
        }
    }

    /**
     * @param context Context
     * @return whether the host is of system type
     */
    public static boolean isHostAvailable(Context context) {
        return HostUtil.isSystemType();
    }


    /**
     * check the device is a HUAWEI device or not
     *
     * @return true if the device is a huawei device, false otherwise
     */
    public static boolean isHuaweiDevice() {
        new StringBuilder().append("DEVICE ").append(ActivityUtils.getSystemProperty("ro.product.manufacturer"));
        // The comparison ignores case, so "huawei" also matches. A null property gives false.
        return "HUAWEI".equalsIgnoreCase(ActivityUtils.getSystemProperty("ro.product.manufacturer"));
    }

    /**
     * Whether this is a virtual device of the distributed device framework (a screen that borrows another
     * device's network). That framework is not part of this build, so the device is always the physical one.
     */
    public static boolean isVDevice() {
        return false;
    }

    /**
     * @return true if the EMUI level is above zero, false otherwise
     */
    public static boolean hasSlotInfo() {
        return EmuiVersionUtil.getInstance().getEmuiLevel() > 0;
    }

    /**
     * Check if it is landscape mode or not.
     *
     * @param context Android context
     * @return true if device is in landscape mode, false otherwise
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * check The current network availability
     *
     * @param context Context
     * @return true if network is available, false otherwise.
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false on a null context, a missing connectivity service or no active network.
        // Otherwise the result is NetworkInfo.isAvailable.
        if (context == null) {
            FastLogUtils.eF(TAG, "check network status failed: context is empty");
            return false;
        }
        if (context.getApplicationContext() == null) {
            FastLogUtils.eF(TAG, "check network status failed: context is empty");
            return false;
        }
        Object manager = context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        boolean available = false;
        ConnectivityManager connectivityManager = null;
        if (manager instanceof ConnectivityManager) {
            connectivityManager = (ConnectivityManager) manager;
        }

        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                available = info.isAvailable();
            } else {
                FastLogUtils.eF(TAG, "Network NotAvailable: cannot obtain network info from "
                        + "connectivity manager");
            }
        } else {
            FastLogUtils.eF(TAG, "check network status failed: cannot obtain system "
                    + "service " + Context.CONNECTIVITY_SERVICE);
        }
        return available;
    }

    /**
     * @return true if the host is of system type and the plugin config is enabled, false otherwise
     */
    public static boolean isPluginEnabled() {
        // A non-system host returns false without consulting FeatureConfigManager.
        if (!HostUtil.isSystemType()) {
            return false;
        }

        return FeatureConfigManager.getInstance().isPluginEnabled();
    }

    /**
     * judge config is allowed or not
     *
     * @param context Context
     * @return Judging result
     */
    public static boolean isConfigAllowed(Context context) {
        return FeatureConfigManager.getInstance().isConfigAllowed(context);
    }

    /**
     * Judge if configuration is enable or not
     *
     * @param context Context
     * @return Judging result
     */
    public static boolean isConfigEnabled(Context context) {
        return FeatureConfigManager.getInstance().isConfigEnabled(context);
    }

    /**
     * @return true if the host is of system type and the host feature config is enabled, otherwise false.
     */
    public static boolean isHostFeatureEnabled() {
        if (!HostUtil.isSystemType()) {
            return false;
        }

        return FeatureConfigManager.getInstance().isHostFeatureEnabled();
    }

    /**
     * check the device is a HONOR device or not
     *
     * @return true if the device manufacturer is honor, otherwise for false.
     */
    public static boolean isHonorDevice() {
        new StringBuilder().append("DEVICE ").append(ActivityUtils.getSystemProperty("ro.product.manufacturer"));
        return "HONOR".equalsIgnoreCase(ActivityUtils.getSystemProperty("ro.product.manufacturer"));
    }

    /**
     * Receives the result of {@link #requestAdvertisingId(Context, AdvertisingIdCallback)}.
     */
    public interface AdvertisingIdCallback {
        void onGotAdvertisingId(AdvertisingIdClient.Info info);
    }
}
