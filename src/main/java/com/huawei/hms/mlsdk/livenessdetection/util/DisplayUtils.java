package com.huawei.hms.mlsdk.livenessdetection.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.huawei.hms.ml.common.utils.SmartLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * This tool class is used to obtain the resolution of the current screen.
 *
 */
public class DisplayUtils {
    private static final String TAG = "com.huawei.hms.mlsdk.livenessdetection.l.n";

    /**
     * getScreenSize
     *
     * @param context Context for activity or service
     * @return Returns the height and width of the current screen.
     */
    public static Point getScreenSize(Context context) {
        // Rejected up front. The helpers below dereference the context without a null check.
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        // judging whether screen is in landscape
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        try {
            Point screenSize = new Point();
            // getRealSize is called reflectively. Any failure falls to the catch blocks, and the
            // method then returns (0, 0).
            Method method = Display.class.getMethod("getRealSize", new Class[] {Point.class});
            method.invoke(display, screenSize);
            // get notchInScreenHeight
            int notchHeight = getNotchHeight(context);
            // get statusbarHeight when the activity is not in full screen mode.
            int statusBarHeight = 0;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                int fullScreenMode = WindowManager.LayoutParams.FLAG_FULLSCREEN;
                // True only when the FLAG_FULLSCREEN bit is clear. Only then is the status bar
                // height subtracted.
                if ((params.flags & ~fullScreenMode) == params.flags) {
                    statusBarHeight = getStatusBarHeight(context);
                }
            }
            // The notch and the status bar share the top edge, so only the larger one is removed.
            int heightValue = Math.max(notchHeight, statusBarHeight);
            // landscape subtracts the notch from the width, portrait the larger of notch and status bar from the height.
            int screenWidth = isLandscape ? screenSize.x - notchHeight : dm.widthPixels;
            // Portrait example: real height 2340, notch 80 and status bar 96 give 2340 - 96 =
            // 2244.
            int screenHeight = isLandscape ? dm.heightPixels : screenSize.y - heightValue;
            return new Point(screenWidth, screenHeight);
        } catch (RuntimeException exception) {
            SmartLog.e(TAG, "getAdapterScreenSize e = " + exception.getMessage());
        } catch (Exception exception) {
            SmartLog.e(TAG, "getAdapterScreenSize e = " + exception.getMessage());
        }
        // Callers must accept a zero size whenever the lookup fails.
        return new Point(0, 0);
    }

    /**
     * Get the height of notchInScreen.
     *
     * @param context Context for activity or service
     * @return Returns the height of notchInScreen.
     */
    public static int getNotchHeight(Context context) {
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && isNotchSupportedInHuaweiPhone(context)) {
            // Uses the second array element. Lookup failure yields {0, 0}, so this returns 0.
            return getNotchSizeInHuaweiPhone(context)[1];
        }
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && isNotchSupportedInXiaomiPhone()) {
            int result = 0;
            // An id of 0 means the resource does not exist, and the height stays 0.
            int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
            return result;
        }

        // get notchInScreen height on OPPO phone
        if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER) && context.getPackageManager()
            .hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            // On these devices the notch height is taken to be the status bar height.
            return getStatusBarHeight(context);
        }

        if ("VIVO".equalsIgnoreCase(Build.MANUFACTURER) && isNotchSupportedInVivoPhone(context)) {
            return getStatusBarHeight(context);
        }
        // fullDisplay is supported by 28 and above Android system versions.
        // phones with front camera notch on screen
        if (Build.VERSION.SDK_INT >= 28 && context instanceof Activity) {
            // Only an Activity context has a window to read the insets from; other contexts
            // return 0. The insets are null until the decor view
            // is attached, and then 0 is returned.
            WindowInsets windowInsets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets == null) {
                return 0;
            }
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null || displayCutout.getBoundingRects() == null) {
                return 0;
            }
            return displayCutout.getSafeInsetTop();
        }

        return 0;
    }

    private static boolean isNotchSupportedInVivoPhone(Context context) {
        boolean isVivoNotch = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class ftFeatureCls = classLoader.loadClass("com.util.FtFeature");
            Method method = ftFeatureCls.getMethod("isFeatureSupport", int.class);
            Object options = method.invoke(ftFeatureCls, 0x00000020);
            // A non-Boolean result fails the cast, is caught below, and leaves false.
            isVivoNotch = (boolean) options;
        } catch (RuntimeException exception) {
            SmartLog.e("NotchUtils", "isNotchSupportedInVivoPhone e = " + exception.getMessage());
        } catch (Exception exception) {
            SmartLog.e("NotchUtils", "isNotchSupportedInVivoPhone e = " + exception.getMessage());
        }
        return isVivoNotch;
    }

    private static boolean isNotchSupportedInHuaweiPhone(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil;
            // This brand check is case-sensitive, unlike the MANUFACTURER checks in
            // getNotchHeight.
            if (android.os.Build.BRAND.equals("HONOR")) {
                HwNotchSizeUtil = classLoader.loadClass("com.hihonor.android.util.HwNotchSizeUtil");
            } else {
                HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            }
            // get whether notchInScreen is supported in huawei phones
            Method isFeatureInDisplay = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the receiver passed to invoke is ignored.
            return (boolean) isFeatureInDisplay.invoke(HwNotchSizeUtil);
        } catch (RuntimeException exception) {
            SmartLog.e("NotchUtils", "isNotchSupportedInHuaweiPhone e = " + exception.getMessage());
            return false;
        } catch (Exception exception) {
            SmartLog.e("NotchUtils", "isNotchSupportedInHuaweiPhone e = " + exception.getMessage());
            return false;
        }
    }

    private static int[] getNotchSizeInHuaweiPhone(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil;
            if (android.os.Build.BRAND.equals("HONOR")) {
                HwNotchSizeUtil = classLoader.loadClass("com.hihonor.android.util.HwNotchSizeUtil");
            } else {
                HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            }
            Method getNotchSize = HwNotchSizeUtil.getMethod("getNotchSize");
            return (int[]) getNotchSize.invoke(HwNotchSizeUtil);
        } catch (RuntimeException exception) {
            SmartLog.e("NotchUtils", "getNotchSizeInHuaweiPhone e = " + exception.getMessage());
        } catch (Exception exception) {
            SmartLog.e("NotchUtils", "getNotchSizeInHuaweiPhone e = " + exception.getMessage());
        }
        int[] result = new int[] {0, 0};
        return result;
    }

    private static boolean isNotchSupportedInXiaomiPhone() {
        boolean isXiaomiNotchScreen = false;
        try {
            Class spClass = Class.forName("android.os.SystemProperties");
            Method getInt = spClass.getMethod("getInt", String.class, int.class);
            // get the property of notch screen set by Xiaomi phones.
            isXiaomiNotchScreen = ((int) getInt.invoke(null, "ro.miui.notch", 0)) == 1;
        } catch (RuntimeException exception) {
            SmartLog.e("NotchUtils", "isNotchSupportedInXiaomiPhone e = " + exception.getMessage());
        } catch (Exception exception) {
            SmartLog.e("NotchUtils", "isNotchSupportedInXiaomiPhone e = " + exception.getMessage());
        }
        return isXiaomiNotchScreen;
    }

    /**
     * Get the height of the status bar.
     *
     * @param context Context for activity or service
     * @return Returns the height of status bar, or 0 if it cannot be obtained.
     */
    public static int getStatusBarHeight(Context context) {
        try {
            int resourceId;
            @SuppressLint("PrivateApi") Class<?> albumClass = Class.forName("com.android.internal.R$dimen");
            Object object = albumClass.newInstance();
            Field field = albumClass.getField("status_bar_height");
            Object value = field.get(object);
            // An id of -1 makes getDimensionPixelSize throw Resources.NotFoundException. That is
            // caught below, and 0 is returned.
            if (value == null) {
                resourceId = -1;
            } else {
                resourceId = Integer.parseInt(value.toString());
            }
            return context.getResources().getDimensionPixelSize(resourceId);
        } catch (RuntimeException exception) {
            SmartLog.e(TAG, "getStatusBarHeight e = " + exception.getMessage());
        } catch (Exception exception) {
            SmartLog.e(TAG, "getStatusBarHeight e = " + exception.getMessage());
        }
        return 0;
    }

    /**
     * Convert dp to px.
     *
     * @param context Context for activity or service.
     * @param dpValue Indicates the value in dp.
     * @return Returns the value in px converted from a value in dp.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 122 dp at density 2.75 is 335.5,
        // which becomes 336. Negative inputs truncate toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }
}
