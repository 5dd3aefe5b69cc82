/*
 * Decides whether the app still has to ask for READ_PHONE_STATE. shouldRequestPhoneState returns
 * false on devices before M or when the permission is already granted. Otherwise it exempts the
 * app only when two things hold. The ROM flag read by reflection in isNewPermissionCheckSupported
 * must be set. The app must also be a system app, judged by its ApplicationInfo flags, or hold
 * READ_PRIVILEGED_PHONE_STATE.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.appgallery.thirdromadapter.api.RomAdapter;

import java.lang.reflect.Field;

/**
 * Whether Permission is exempted
 */
public class PermissionExemptUtil {

    public static final String TAG = "PermissionExemptUtil";
    public static final int FLAG_ONE = 1;

    /**
     * Check whether the application is installed as a system application
     *
     * @param context context of the application
     * @return true if is system application
     */
    public static boolean isSystemApp(@NonNull Context context) {
        String packageName = context.getPackageName();
        boolean flag = false;
        PackageInfo packInfo = PackageUtils2.getPackageInfoWithFlags(packageName, context, 0);

        if (packInfo != null) {
            ApplicationInfo info = packInfo.applicationInfo;
            // Value 1 is ApplicationInfo.FLAG_SYSTEM; a missing ApplicationInfo counts as not a
            // system app.
            if (info != null && (info.flags & FLAG_ONE) != 0) {
                flag = true;
            }
        } else {
            // Missing package info also yields false, after logging.
            AppLogger.error(TAG, "can not find pkg");
        }

        return flag;
    }

    /**
     * Check whether READ_PHONE_STATE still has to be requested
     *
     * @param context context of the application
     * @return true if READ_PHONE_STATE has to be requested
     */
    public static boolean shouldRequestPhoneState(@NonNull Context context) {
        // Runtime permission checks only apply from API level 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // When permission android.permission.READ_PHONE_STATE is granted,return false
        if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        // All three inputs are computed up front so the debug line can report each of them.
        boolean supportNewPermissionFramework = isNewPermissionCheckSupported();
        boolean isSystemApp = isSystemApp(context);
        boolean privilegedPhoneStatePermission = context
            .checkSelfPermission("android.permission.READ_PRIVILEGED_PHONE_STATE")
            == PackageManager.PERMISSION_GRANTED;
        if (AppLogger.isDebugEnabled()) {
            AppLogger.debug(TAG,
                "is Sys app:" + isSystemApp + ", support new permission check:"
                    + supportNewPermissionFramework + ", READ_PRIVILEGED_PHONE_STATE granted:"
                    + privilegedPhoneStatePermission);
        }
        // The app is exempt only when both parts hold. A system app on a ROM without the flag
        // still gets true, and so does an app with the privileged permission when the flag is off.
        return !(supportNewPermissionFramework && (isSystemApp || privilegedPhoneStatePermission));
    }

    /**
     * Reads the static int field SUPPORT_SYSTEMAPP_GET_DEVICEID from the class whose path
     * RomAdapter.getClassPath returns. A missing class or field, or any other exception, is logged
     * and yields false.
     */
    public static boolean isNewPermissionCheckSupported() {
        try {
            final Class<?> clazz = Class
                .forName(RomAdapter.getClassPath("android.telephony.HwTelephonyManager"));
            Field field = clazz.getDeclaredField("SUPPORT_SYSTEMAPP_GET_DEVICEID");
            // For a static field the argument to getInt is ignored, so passing the class works;
            // only the exact value 1 counts as supported.
            return field.getInt(clazz) == FLAG_ONE;
        } catch (NoSuchFieldException e) {
            AppLogger.error(TAG,
                "support new Permission check, NoSuchFieldException error:" + e.toString());
        } catch (IllegalAccessException e) {
            AppLogger.error(TAG,
                "support new Permission check, IllegalAccessException error:" + e.toString());
        } catch (IllegalArgumentException e) {
            AppLogger.error(TAG,
                "support new Permission check, IllegalArgumentException error:" + e.toString());
        } catch (ClassNotFoundException e) {
            AppLogger.error(TAG,
                "support new Permission check, IllegalArgumentException error:" + e.toString());
        } catch (Exception e) {
            AppLogger.error(TAG,
                "support new Permission check, other error: " + e.toString());
        }

        return false;
    }
}
