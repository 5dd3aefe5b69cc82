package com.huawei.fastapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Utility class for operations related to activities and other Android components.
 *
 * <p>This class provides static methods for various tasks involving Android components such as
 * activities, intents, and system properties.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ActivityUtils {
    // This tag is shared by the log calls in the fold-state lookups below.
    public static final String LOG_TAG = "CommonUtils";
    public static final String BRAND_CUST_PROPERTY = "hw_sc.product.useBrandCust";

    public static final int DISPLAY_MODE_DEFAULT = 0;
    public static final int DISPLAY_MODE_FOLDED = 1;
    public static final int DISPLAY_MODE_EXPANDED = 2;

    public static final int FOLD_STATE_NONE = 0;

    public static final int FOLD_STATE_HALF = 1;

    public static final int FOLD_STATE_FULL = 2;

    public static final int FOLD_STATE_EXTRA = 4;

    public static final int FOLD_STATE_UNKNOWN = 3;

    public static final int INVALID_VALUE = -1;

    // Tri-state cache for isFoldable(), reusing the display-mode values: DISPLAY_MODE_DEFAULT (0)
    // means not yet probed, DISPLAY_MODE_FOLDED (1) means foldable and DISPLAY_MODE_EXPANDED (2)
    // means not foldable.
    public static int foldableCache = 0;

    // A value of -1 means not yet looked up. Any failed lookup stores 0, so the lookup never runs
    // twice.
    public static int statusBarHeight = -1;

    /**
     * Finishes the specified activity.
     *
     * @param activity The activity to finish.
     */
    public static void finishActivity(Activity activity) {
        // A null activity is ignored, and any Throwable from finish() is swallowed so the caller
        // never fails here.
        if (null != activity) {
            try {
                activity.finish();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * Starts an activity safely: false for a null context or when the start throws.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (null != context) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Starts an activity for result safely.
     *
     * @param activity    The activity context.
     * @param intent      The intent to start the activity.
     * @param requestCode The request code for the activity.
     */
    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        // Returns false for a null activity or when the start throws, for example when no activity
        // matches the intent.
        if (null != activity) {
            try {
                activity.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Starts an activity for result safely.
     *
     * @param fragment    The fragment context.
     * @param intent      The intent to start the activity.
     * @param requestCode The request code for the activity.
     */
    public static boolean startFragmentForResultSafely(Fragment fragment, Intent intent, int requestCode) {
        // Same contract as the activity variant: false for a null fragment or a failed start.
        if (null != fragment) {
            try {
                fragment.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Starts an activity using a fragment safely.
     *
     * @param fragment The fragment context.
     * @param intent   The intent to start the activity.
     */
    public static boolean startFragmentActivitySafely(Fragment fragment, Intent intent) {
        // False for a null fragment or when startActivity throws.
        if (null != fragment) {
            try {
                fragment.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Retrieves a system property value.
     *
     * @param key The key of the system property.
     * @return The value of the system property, or null if not found.
     */
    public static String getSystemProperty(String key) {
        Method systemPropertiesGet = null;
        Class systemPropertiesClass = null;
        try {
            // SystemProperties is reached by reflection. If the class or its get(String) method
            // cannot be resolved, the method returns null.
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            systemPropertiesGet = systemPropertiesClass.getDeclaredMethod("get", String.class);
        } catch (Exception e) {
            // ignore
        }
        if (systemPropertiesGet == null) {
            return null;
        }
        Object value = null;
        try {
            // get is static, so the receiver passed to invoke is ignored. Any failure or a
            // non-String result yields null.
            value = systemPropertiesGet.invoke(systemPropertiesClass, key);
            if (value instanceof String) {
                return (String) value;
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Converts a byte array into a hexadecimal string representation.
     *
     * @param bytes The byte array.
     * @return The hexadecimal string representation of the byte array.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hexBuffer = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps negative bytes unsigned. For example, byte -1 becomes 255
            // and gives "ff".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            // Single-digit values are zero-padded so every byte takes exactly two characters. For
            // example, 10 gives "0a", and n bytes give 2n characters.
            if (hex.length() == 1) {
                hexBuffer.append('0');
            }
            hexBuffer.append(hex);
        }
        return hexBuffer.toString();
    }

    @SuppressWarnings("rawtypes")
    public static <T> T castTo(Object object, @NonNull Class<T> clazz, boolean nullable) {
        T result = null;
        // A null object passes only when nullable is true; otherwise it throws
        // NullPointerException. A non-null object of the wrong type throws ClassCastException.
        if (nullable || object != null) {
            if (clazz.isInstance(object) || object == null) {
                result = (T) object;
            } else {
                throw new ClassCastException("can not cast to " + clazz.getSimpleName());
            }
        } else {
            throw new NullPointerException("can not be null");
        }
        return result;
    }

    /**
     * Checks if the Android SDK version is at least the specified version.
     *
     * @param version The SDK version to check against.
     * @return True if the current SDK version is at least the specified version, false otherwise.
     */
    public static boolean isSdkAtLeast(int version) {
        return android.os.Build.VERSION.SDK_INT >= version;
    }

    /**
     * Retrieves a PendingIntent for broadcasting.
     *
     * @param context The context to use for the operation.
     * @param id      The request code for the PendingIntent.
     * @param intent  The intent to be broadcasted.
     * @param flags   The flags for the PendingIntent.
     * @return The PendingIntent for broadcasting.
     */
    public static PendingIntent getBroadcastPendingIntent(Context context, int id, Intent intent, int flags) {
        // From Android 12 (S) on, a broadcast PendingIntent needs an explicit mutability flag, so
        // FLAG_MUTABLE is always added there.
        if (isSdkAtLeast(Build.VERSION_CODES.S)) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(context, id, intent, flags);
    }

    /**
     * Retrieves a PendingIntent for starting an activity.
     *
     * @param context   The context to use for the operation.
     * @param id        The request code for the PendingIntent.
     * @param intent    The intent to start the activity.
     * @param flags     The flags for the PendingIntent.
     * @param extraFlag Extra flags for the PendingIntent.
     * @return The PendingIntent for starting an activity.
     */
    public static PendingIntent getActivityPendingIntent(Context context, int id, Intent intent, int flags, int extraFlag) {
        PendingIntent pendingIntent = null;
        // extraFlag is applied only if it is FLAG_IMMUTABLE on M or later, or 1 << 25 (33554432)
        // on S or later. Any other value, or either value on an older SDK, is dropped and only
        // flags is used.
        if ((isSdkAtLeast(Build.VERSION_CODES.M) && extraFlag == PendingIntent.FLAG_IMMUTABLE)
                || (isSdkAtLeast(Build.VERSION_CODES.S) && extraFlag == 1 << 25)) {
            pendingIntent = PendingIntent.getActivity(context, id, intent, flags | extraFlag);
        } else {
            pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        }
        return pendingIntent;
    }

    /**
     * Retrieves the screen density of the device.
     *
     * @param context The context to use for the operation.
     * @return The screen density of the device.
     */
    public static float getScreenDensity(Context context) {
        // Returns 0 for a null context, so callers that divide by the density must check for it.
        float density = 0.0f;
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

    /**
     * Retrieves the device characteristics.
     *
     * @return The device characteristics.
     */
    public static String getDeviceCharacteristics() {
        String prop = getSystemProperty("ro.build.characteristics");
        if (prop == null) {
            prop = "";
        }
        // On a foldable device the result is "foldable" whatever the property says, so
        // isTvDevice() is false there.
        if (isFoldable()) {
            prop = "foldable";
        }
        return prop;
    }

    /**
     * Retrieves the display mode of a foldable screen.
     *
     * @return The display mode of the foldable screen.
     */
    public static int getFoldScreenDisplayMode() {
        Class foldScreen;
        int mode = DISPLAY_MODE_DEFAULT;
        try {
            foldScreen = Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx");
            Method method = foldScreen.getDeclaredMethod("getDisplayMode");
            Object display = method.invoke(foldScreen, new Object[] {});
            // A result that is not an Integer throws ClassCastException, which is caught, so the
            // mode stays DISPLAY_MODE_DEFAULT. A null result keeps the default as well.
            Integer integer = castTo(display, Integer.class, true);
            if (integer != null) {
                mode = integer.intValue();
            }
        } catch (Exception e) {
            // ignore
        }

        return mode;
    }

    /**
     * Retrieves the foldable state of a Hihonor device.
     *
     * @return The foldable state of the Hihonor device.
     */
    public static Integer getHihonorFoldableState() {
        // Returns null when the class or method is absent or the result is not an Integer. The
        // three catch blocks only differ in what they log.
        Class foldScreen;
        try {
            foldScreen = Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx");
            Method method = foldScreen.getDeclaredMethod("getFoldableState");
            Object result = method.invoke(foldScreen, new Object[] {});
            if (result instanceof Integer) {
                return (Integer) result;
            }
        } catch (ClassNotFoundException e) {
            FastLogUtils.eF(LOG_TAG, "getHihonorFoldableState: class not found.");
        } catch (NoSuchMethodException e) {
            FastLogUtils.eF(LOG_TAG, "getHihonorFoldableState: method not found.");
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "getHihonorFoldableState: other error when getProperty.");
        }
        return null;
    }

    /**
     * @param url Check the parent server of the URL address.
     * @return a host, or <code>null</code> if none.
     */
    public static String getUrlHost(String url) {
        // An empty input gives "". A URL that parses but has no host gives null from getHost().
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        try {
            URI uri = URI.create(url.replace(" ", ""));
            return uri.getHost();
        } catch (IllegalArgumentException iae) {
            return "";
        }
    }

    /**
     * Retrieves the foldable state of a HUAWEI device.
     *
     * @return The foldable state of the HUAWEI device.
     */
    public static Integer getHwFoldableState() {
        // Same contract as the Hihonor variant, through the com.huawei class: null means the state
        // could not be read.
        Class foldScreen;
        try {
            foldScreen = Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx");
            Method method = foldScreen.getDeclaredMethod("getFoldableState");
            Object result = method.invoke(foldScreen, new Object[] {});
            if (result instanceof Integer) {
                return (Integer) result;
            }
        } catch (ClassNotFoundException e) {
            FastLogUtils.eF(LOG_TAG, "getHwFoldableState: class not found.");
        } catch (NoSuchMethodException e) {
            FastLogUtils.eF(LOG_TAG, "getHwFoldableState: method not found.");
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "getHwFoldableState: other error when getProperty.");
        }
        return null;
    }

    /**
     * Checks if the device has dark theme activated.
     *
     * @param context The context to use for the operation.
     * @return True if the device has dark theme activated, false otherwise.
     */
    public static boolean isDarkThemeActive(Context context) {
        // From API 29 on, the configuration's night-mode bits decide. Earlier versions fall back
        // to the theme system properties.
        if (isAboveAndroid9()) {
            return isNightModeFlagSet(context);
        }
        return isDarkThemeSetting();
    }

    /**
     * Checks if the device has night mode activated.
     *
     * @param context The context to use for the operation.
     * @return True if the device has night mode activated, false otherwise.
     */
    public static boolean isNightModeActive(Context context) {
        if (isAboveAndroid9()) {
            return isNightModeFlagSet(context);
        }
        return isDarkThemeSetting();
    }

    /**
     * Filters a collection to remove null items.
     *
     * @param collection The collection to filter.
     * @param <T>        The type of the collection.
     * @return A list without null items.
     */
    public static <T> List<T> filterNonNull(@NonNull Collection<T> collection) {
        // Keeps the original order. The list is presized to the source size, which is the upper
        // bound of the result.
        List<T> result = new ArrayList<T>(collection.size());
        for (T item : collection) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Retrieves the height of the status bar.
     *
     * @param context The context to use for the operation.
     * @return The height of the status bar.
     */
    public static int getStatusBarHeight(Context context) {
        // The check against -1 makes this a one-time lookup. Later calls return the cached value,
        // even for a different context.
        if (statusBarHeight == -1) {
            try {
                // From Android 11 on, look the dimension up by name; before that, read it via reflection
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    Resources resources = context.getResources();
                    // getIdentifier returns 0 when the name is unknown. getDimensionPixelSize(0)
                    // then throws NotFoundException, which is caught and stored as 0.
                    int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
                    statusBarHeight = resources.getDimensionPixelSize(resourceId);
                    new StringBuilder().append("statusBarHeight =").append(statusBarHeight);
                } else {
                    // Before R the id is read from the internal R$dimen class by reflection. A
                    // field that is not an Integer stores 0.
                    Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                    Object object = clazz.newInstance();
                    Object heightObject = clazz.getField("status_bar_height").get(object);
                    if (heightObject instanceof Integer) {
                        int heightId = (Integer) heightObject;
                        statusBarHeight = context.getResources().getDimensionPixelSize(heightId);
                    } else {
                        statusBarHeight = 0;
                    }
                }
            } catch (ClassNotFoundException | android.content.res.Resources.NotFoundException | InstantiationException
                | IllegalAccessException | NoSuchFieldException | IllegalArgumentException e) {
                statusBarHeight = 0;
            }
        }
        return statusBarHeight;
    }

    /**
     * Retrieves a boolean system property value.
     *
     * @param key          The key of the system property.
     * @param defaultValue The default value if the property is not found.
     * @return The boolean value of the system property.
     */
    public static boolean getSystemBooleanProperty(String key, boolean defaultValue) {
        Class<?> clazz = null;
        Method method = null;
        boolean value = defaultValue;

        try {
            clazz = Class.forName("android.os.SystemProperties");
            method = clazz.getDeclaredMethod("getBoolean", String.class, boolean.class);
        } catch (Exception e) {
            // ignore
        }
        if (method == null) {
            return value;
        }

        try {
            // defaultValue is passed to the platform getBoolean, which returns it when the key is
            // unset.
            Object result = method.invoke(clazz, key, defaultValue);
            if (result instanceof Boolean) {
                value = (Boolean) result;
            }
            return value;
        } catch (Exception ignore) {
            return defaultValue;
        }
    }

    /**
     * Retrieves the user ID.
     *
     * @return The user ID.
     */
    public static int getUserId() {
        Class<?> clazz = null;
        Method method = null;
        // -999 stays as the result when UserHandle.myUserId cannot be reached by reflection.
        int userId = -999;

        try {
            clazz = Class.forName("android.os.UserHandle");
            method = clazz.getDeclaredMethod("myUserId");
            Object object = method.invoke(clazz);
            userId = castTo(object, Integer.class, true);
            new StringBuilder().append("getUserId:").append(userId);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException
            | InvocationTargetException e) {
            // ignore
        }

        return userId;
    }

    /**
     * Calculates the SHA-256 hash of a string.
     *
     * @param input The input string.
     * @return The SHA-256 hash of the input string.
     */
    public static String sha256Hex(String input) {
        // Returns "" if the digest algorithm or the encoding is unavailable. A null input throws,
        // since getBytes is called on it.
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA256");
            md.update(input.getBytes("UTF-8"));
            result = bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // pass
        }
        return result;
    }

    /**
     * Returns true if reading an extra from the intent throws.
     */
    @Deprecated
    public static boolean hasTestExtra(Intent intent) {
        boolean result = false;
        if (null == intent) {
            return result;
        }

        try {
            // getStringExtra unpacks the extras bundle, so a bundle that fails to unmarshal throws
            // here and makes the result true.
            intent.getStringExtra("TestIntent");
        } catch (Throwable e) {
            result = true;
        }

        return result;
    }

    /**
     * Checks if the device has a dark theme setting.
     *
     * @return True if the device has a dark theme setting, false otherwise.
     */
    public static boolean isDarkThemeSetting() {
        boolean result = false;

        try {
            // The per-user key is checked first. Only if it is not "dark" is the device-wide key
            // consulted.
            String prop = getSystemProperty("persist.deep.theme_" + getUserId());
            if ("dark".equals(prop)) {
                result = true;
            } else {
                prop = getSystemProperty("persist.deep.theme");
                if ("dark".equals(prop)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return result;
    }

    /**
     * Checks if the device is foldable.
     *
     * @return True if the device is foldable, false otherwise.
     */
    public static boolean isFoldable() {
        Class foldScreen;
        // After the first probe, the cached value answers every call without reflection.
        if (foldableCache != DISPLAY_MODE_DEFAULT) {
            if (foldableCache == DISPLAY_MODE_FOLDED) {
                return true;
            } else {
                return false;
            }
        }
        try {
            foldScreen = Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx");
            Method method = foldScreen.getDeclaredMethod("isFoldable");
            Object isFoldable = method.invoke(foldScreen, new Object[] {});
            // A null result makes booleanValue() throw. The catch below then caches "not
            // foldable", the same as a missing class.
            boolean result = castTo(isFoldable, Boolean.class, true).booleanValue();
            foldableCache = result ? DISPLAY_MODE_FOLDED : DISPLAY_MODE_EXPANDED;
            return result;
        } catch (Exception e) {
            // Failures are cached too, so the reflection probe runs at most once per process.
            foldableCache = DISPLAY_MODE_EXPANDED;
            return false;
        }
    }

    /**
     * Checks if the device is a Hihonor foldable device.
     *
     * @return True if the device is a Hihonor foldable device, false otherwise.
     */
    public static Boolean isHihonorFoldableDevice() {
        // Returns null, not false, when the answer is unavailable, so callers can tell "unknown"
        // apart from "not foldable".
        Class foldScreen;
        try {
            foldScreen = Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx");
            Method getMethod = foldScreen.getDeclaredMethod("isFoldable");
            Object foldable = getMethod.invoke(foldScreen, new Object[] {});
            if (foldable instanceof Boolean) {
                return (Boolean) foldable;
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Checks if the device is a HUAWEI foldable device.
     *
     * @return True if the device is a HUAWEI foldable device, false otherwise.
     */
    public static Boolean isHwFoldableDevice() {
        // Like the Hihonor variant, null means the class, the method or a Boolean result was
        // unavailable.
        Class foldScreen;
        try {
            foldScreen = Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx");
            Method getMethod = foldScreen.getDeclaredMethod("isFoldable");
            Object foldable = getMethod.invoke(foldScreen, new Object[] {});
            if (foldable instanceof Boolean) {
                return (Boolean) foldable;
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Checks if the device is above Android 9 (Pie).
     *
     * @return True if the device is above Android 9, false otherwise.
     */
    public static boolean isAboveAndroid9() {
        // Strictly greater than P, so this is true from API 29 on.
        return android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * Checks if the night mode flag is set.
     *
     * @param context The context to use for the operation.
     * @return True if the night mode flag is set, false otherwise.
     */
    public static boolean isNightModeFlagSet(Context context) {
        if (context == null) {
            return false;
        }

        // Only the night bits of uiMode are compared. UI_MODE_NIGHT_UNDEFINED counts as not night.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Checks if the device is a TV device.
     *
     * @return True if the device is a TV device, false otherwise.
     */
    public static boolean isTvDevice() {
        String deviceType = getDeviceCharacteristics();
        return deviceType.equalsIgnoreCase("tv");
    }
}
