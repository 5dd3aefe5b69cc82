/*
 * Checks whether the device has NFC, reads system properties by reflection on
 * android.os.SystemProperties, and checks whether a package is installed and meets a minimum
 * version. getNfcShowPlan chains these steps: the NFC feature check, then the pipe-separated
 * product config from getProductConfig, then checks on its fields and a getSystemProperty lookup.
 * It returns 2 only when every check passes and 0 in every other case. getSystemProperty looks up
 * the two-argument get method once under a lock and caches it in a volatile static field.
 * Reflection and package lookup failures are logged and turned into null, an empty string or false
 * rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NfcUtil {
    private static final String TAG = "NfcUtil";

    /**
     * Monitor object used only to guard the one-time lookup of systemPropertiesGet.
     */
    public static final byte[] lock = new byte[0];

    /**
     * Cached reflective handle to SystemProperties.get(String, String); volatile so the handle set
     * inside the double-checked lookup in getSystemProperty is seen by other threads.
     */
    public static volatile Method systemPropertiesGet;

    public static boolean isNfcSupported(Context ctx) {
        return ctx.getPackageManager().hasSystemFeature("android.hardware.nfc");
    }

    /**
     * Returns the product config property split on '|', or null when the property is empty or not
     * a String, or when reflection fails; e.g. "01|a|b|01|02" gives five fields.
     */
    public static String[] getProductConfig() {
        String errMsg = "getProductConfig InvocationTargetException.";
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get", String.class);
            // The static get is invoked with the Class object as receiver; Method.invoke ignores
            // the receiver for a static method.
            Object info = get.invoke(systemProperties, "ro.product.wallet.nfc");
            String productConfig = "";
            if (info instanceof String) {
                productConfig = (String) info;
            }
            Log.i(TAG, "getProductConfig, product config info: " + productConfig);
            if (!TextUtils.isEmpty(productConfig)) {
                // The bar is escaped because split takes a regex, where a bare | is alternation
                // and would split between every character.
                return productConfig.split("\\|");
            }
            return null;
        } catch (ClassNotFoundException e) {
            errMsg = "getProductConfig, ClassNotFoundException.";
        } catch (NoSuchMethodException e) {
            errMsg = "getProductConfig NoSuchMethodException.";
        } catch (IllegalAccessException e) {
            errMsg = "getProductConfig IllegalAccessException.";
        } catch (IllegalArgumentException e) {
            errMsg = "getProductConfig IllegalArgumentException.";
        } catch (InvocationTargetException ignored) {
            /* do nothing */
        }

        // An InvocationTargetException reaches here with the message set at declaration, since its
        // catch assigns nothing.
        Log.e(TAG, errMsg);
        return null;
    }

    /**
     * Trace: with NFC present, config "01|a|b|01|02" and the second property reading "156", the
     * result is 2; the same config with only four fields gives 0.
     */
    public static int getNfcShowPlan(Context ctx) {
        if (!isNfcSupported(ctx)) {
            Log.i(TAG, "getNFCShowPlan, The phone is not support nfc.");
            return 0;
        }
        String[] config = getProductConfig();
        if (config == null || config.length == 0) {
            Log.i(TAG, "getNFCShowPlan, no product config exist.");
            return 0;
        }

        Log.i(TAG, "getNFCShowPlan, DealWith SupportESE.");
        if (!"01".equals(config[0])) {
            Log.i(TAG, "getNFCShowPlan, do not support ese.");
            return 0;
        }

        // The length check must come first so that config[3] and config[4] are only read when at
        // least five fields exist.
        if (config.length > 4 && "01".equals(config[3]) && "02".equals(config[4])) {
            Log.i(TAG, "getNFCShowPlan, carrera show plan.");
            Log.i(TAG, "getNFCShowPlan, config fits carrera.");
            // The default is also what comes back when the property is unset, so a missing
            // property takes the branch returning 2; a reflection failure yields "" and falls
            // through to 0.
            final String optb = getSystemProperty("ro.config.hw_optb", "156");
            if ("156".equals(optb)) {
                return 2;
            }
        }

        return 0;
    }

    /**
     * A null or empty name returns false without querying PackageManager; a NameNotFoundException
     * or other runtime failure is logged and also gives false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, " checkAppInstalled NameNotFoundException: " + e.getMessage());
        } catch (RuntimeException e) {
            Log.e(TAG, " checkAppInstalled RuntimeException");
        }

        return false;
    }

    /**
     * True only when the installed version code is at least vCode: API 28 and later read the long
     * version code, older releases the int versionCode widened to long. Example: installed 1200
     * with vCode 1000 gives true, with vCode 1300 false; a missing package gives false.
     */
    public static boolean isAppVersionAtLeast(Context context, String packageName, Long vCode) {
        PackageManager packageManager = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                long versionCode = packageManager.getPackageInfo(packageName, 0).getLongVersionCode();
                Log.i(TAG, "getLongVersionCode: " + versionCode);
                if (versionCode < vCode) {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, " getAppVersion NameNotFoundException: " + e.getMessage());
                return false;
            } catch (RuntimeException e) {
                Log.e(TAG, " getAppVersion RuntimeException");
                return false;
            }
        } else {
            try {
                long versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
                Log.i(TAG, "getVersion: " + versionCode);
                if (versionCode < vCode) {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, " getAppVersion NameNotFoundException: " + e.getMessage());
                return false;
            } catch (RuntimeException e) {
                Log.e(TAG, " getAppVersion RuntimeException");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the property value, the supplied default when unset, or "" (not def) when any
     * reflection step throws.
     */
    public static String getSystemProperty(String key, String def) {

        Log.i(TAG, "PropertyUtils defaultValue: " + def);
        String result = "";
        try {
            // Double-checked lookup: the outer check skips the lock once cached, and the inner one
            // stops two threads that both saw null from resolving the method twice.
            if (systemPropertiesGet == null) {
                synchronized (lock) {
                    if (systemPropertiesGet == null) {
                        systemPropertiesGet = Class.forName("android.os.SystemProperties")
                                .getDeclaredMethod("get", String.class, String.class);
                    }
                }
            }
            // A null receiver is used because get is static.
            Object o = systemPropertiesGet.invoke(null, key, def);
            if (o instanceof String) {
                result = (String) o;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException PropertyUtils defaultValue: " + def);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException PropertyUtils defaultValue: " + def);
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException PropertyUtils defaultValue: " + def);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException PropertyUtils defaultValue: " + def);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException PropertyUtils defaultValue: " + def);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException PropertyUtils defaultValue: " + def);
        }
        return result;
    }

}
