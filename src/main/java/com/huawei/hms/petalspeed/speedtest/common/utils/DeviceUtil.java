/*
 * Reads device facts from Build, secure settings, the telephony service and system properties.
 * These facts are brand, model, manufacturer, OS and EMUI versions, a SHA-256 hash of ANDROID_ID,
 * and SIM presence. The ID and SIM checks read ContextHolder, so a context must be set first.
 * getEmuiVersion tries getSystemProperties, then Build.DISPLAY with getModel, then
 * getAndroidVersion as successive fallbacks.
 */
package com.huawei.hms.petalspeed.speedtest.common.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hms.petalspeed.speedtest.common.log.LogManager;
import com.huawei.secure.android.common.encrypt.hash.SHA;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtil {
    public static final String tag = "DeviceUtil";

    public static final String huaweiBrand = "huawei";
    public static final String emuiProperty = "ro.build.version.emui";
    public static final String emotionUiPrefix = "EmotionUI_";

    public static final String uniqueIdKey = "uniqueID";

    @SuppressLint("HardwareIds")
    public static String getHashedAndroidId() {
        String deviceId =
                Settings.Secure.getString(
                        ContextHolder.getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
        // Only the hash of ANDROID_ID leaves this method, never the raw value.
        return SHA.sha256Encrypt(deviceId);
    }

    public static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getClientType() {
        String result;
        // 优先获取当前手机的厂商信息
        result = android.os.Build.BRAND;
        LogManager.i(tag, "getClientType: " + result);
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        // Locale.ENGLISH keeps lowercasing independent of the device locale, so "HUAWEI" becomes
        // "huawei" on every device.
        return result.toLowerCase(Locale.ENGLISH);
    }

    public static String getEmuiVersion() {
        String emuiVersion = getSystemProperties(emuiProperty);
        // A property such as "EmotionUI_10.1.0" yields "10.1.0"; a null or differently prefixed
        // value falls through.
        if ((emuiVersion != null) && emuiVersion.startsWith(emotionUiPrefix)) {
            return emuiVersion.substring(emotionUiPrefix.length());
        }
        String versionName = android.os.Build.DISPLAY;
        // Display strings longer than 50 characters are skipped. Otherwise the model name is
        // removed, so for model "ABC" a display of "ABC 1.2" becomes " 1.2", keeping the leading
        // space.
        if (versionName != null && versionName.length() <= 50) {
            String model = getModel();
            if (versionName.contains(model)) {
                versionName = versionName.replace(model, "");
            }
            return versionName;
        }
        // 均不满足则直接使用当前ANDROID版本直接返回
        return getAndroidVersion();
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getSprdname() {
        return Build.MANUFACTURER;
    }

    public static String getSystemProperties(String key) {
        String cnfe = "getSystemProperties exception!";
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            return (String) method.invoke(spClz, key);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            cnfe = "Didn't find your class , check the name again !";
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            cnfe = "IllegalAccessException!";
        } catch (Exception e) {
            // other failures keep the generic message
        }
        // Each failure logs a message chosen by its exception group, and the method then returns
        // null, so callers must check for null.
        LogManager.w(tag, cnfe);
        return null;
    }

    public static String getUniqueID() {
        // Returns the same value as getHashedAndroidId.
        String uniqueID = getHashedAndroidId();
        return uniqueID;
    }

    public static boolean hasSimCard() {
        TelephonyManager telephonyManager =
                (TelephonyManager)
                        SafeContextCompat.getSystemService(
                                ContextHolder.getContext(), "phone");
        int simState = telephonyManager.getSimState();
        // Any state other than absent or unknown counts as having a SIM, so states such as PIN
        // required or not ready return true.
        if (simState != TelephonyManager.SIM_STATE_ABSENT
                && simState != TelephonyManager.SIM_STATE_UNKNOWN) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isHuaweiMobile() {
        // Compares Build.MANUFACTURER, not the BRAND that getClientType reads, case-insensitively.
        return huaweiBrand.equalsIgnoreCase(Build.MANUFACTURER);
    }

}
