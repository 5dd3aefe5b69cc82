package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.HostUtil;
import com.tencent.mmkv.MMKV;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides methods to manage screen fit settings for different foldable models.
 */
public class ScreenFitUtil {
    public static final String TAG = "ScreenFitUtil";
    public static final String SCREEN_FIT_POLICY_KEY = "screenFitPolicy";
    /**
     * 16/9 rounded to nine decimals. Used only by the offset calculations.
     */
    public static final double ASPECT_RATIO_16_9 = 1.777777778;
    public static final boolean ENABLED = true;

    /**
     * Process-wide mutable state with no synchronisation. Every caller shares these values.
     */
    public static ScreenSettings screenFitInfo = null;
    public static boolean initialized = false;
    public static Boolean fastAppFlag = null;
    public static boolean fullScreen = false;
    /**
     * Sentinel meaning unset. It is not one of ActivityInfo's orientation values, so the
     * has*Orientation checks can tell it apart.
     */
    public static final int NO_ORIENTATION = -100;
    public static int enterFullScreenOrientation = NO_ORIENTATION;
    public static int exitFullScreenOrientation = NO_ORIENTATION;
    public static boolean landForPort = false;
    // Flag whether the model strategy is matched
    public static boolean policyMatched = false;

    // Model name prefixes keyed by policy id
    public static final Map<String, List<String>> policiesByModel = new HashMap<>();
    static {
        // Default table, used until loadPolicies replaces it. Entries are compared as prefixes of
        // Build.MODEL.
        List<String> models = new ArrayList<>();
        models.add("GXX");
        models.add("WGRR");
        policiesByModel.put("1", models);
    }

    /**
     * Checks if the page is in full screen.
     */
    public static boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Marks whether the entry is full screen or not.
     */
    public static void setFullScreen(boolean fullScreen) {
        ScreenFitUtil.fullScreen = fullScreen;
    }

    /**
     * Checks if landscape orientation should be enforced in portrait mode.
     */
    public static boolean isLandForPort() {
        return landForPort;
    }

    /**
     * Sets a flag to enforce landscape orientation in portrait mode.
     */
    public static void setLandForPort(boolean isLandForPort) {
        landForPort = isLandForPort;
    }

    /**
     * Applies the screen fit policy based on the device model.
     * @param context Application context.
     * @param policy for adapting foldable screen type.
     */
    public static void applyPolicy(Context context, String policy) {
        // Policy "1" applies unconditionally. "3" always marks the device as a fold device but
        // applies only when isFoldedToFullExpand. Any other id, including "2", does nothing here.
        if ("1".equals(policy)) {
            applyScreenFit(context, policy, 0, 0);
        } else if ("3".equals(policy)) {
            FoldScreenUtils.setGrlFoldDevice(true);
            if (FoldScreenUtils.isFoldedToFullExpand()) {
                applyScreenFit(context, policy, 0, 0);
            }
        }
    }

    /**
     * Applies a specific policy for screen fit.
     * @param context Application context.
     * @param policy The policy identifier, e.g., "1" or "2".
     */
    public static void applyScreenFit(Context context, String policy, int w, int h) {
        ScreenSettings info;
        if ("1".equals(policy) || "3".equals(policy)) {
            // If resources is null, screenFitInfo keeps its previous value. If the short side is
            // 0, new settings are installed without an aspect ratio.
            Resources resources = context.getResources();
            if (resources != null) {
                info = new ScreenSettings();
                screenFitInfo = info;
                info.setScreenOrientation("auto");
                int width = resources.getDisplayMetrics().widthPixels;
                int height = resources.getDisplayMetrics().heightPixels;
                int screenHeight = Math.max(width, height);
                int screenWidth = Math.min(width, height);
                if(screenWidth != 0) {
                    // Long side over short side, so rotation does not matter, rounded up to two
                    // places. Example: 1080 x 2340 gives 2.1666..., stored as 2.17.
                    info.setAspectRatio(new BigDecimal(screenHeight).divide(new BigDecimal(screenWidth), 2,
                            BigDecimal.ROUND_CEILING).doubleValue());
                }
            }
        } else if ("2".equals(policy)) {
            info = new ScreenSettings();
            screenFitInfo = info;
            info.setScreenOrientation("auto");
            // w must be non-zero, because BigDecimal.divide throws ArithmeticException on zero.
            // Example: w 9, h 16 gives 1.7777..., stored as 1.78.
            info.setAspectRatio(new BigDecimal(h).divide(new BigDecimal(w), 2, BigDecimal.ROUND_CEILING).doubleValue());
        }
    }

    /**
     * Converts an orientation integer to its string representation.
     * @param orientation The orientation as an integer.
     * @return The orientation as a string, e.g., "portrait", "landscape", or "auto".
     */
    public static String orientationToName(int orientation) {
        // Every other orientation, reverse and sensor portrait included, is reported as "auto".
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                return "landscape";
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                return "portrait";
            default:
                return "auto";
        }
    }

    /**
     * Retrieves the orientation to enter full screen mode.
     * @return The orientation value for entering full screen.
     */
    public static int getEnterFullScreenOrientation() {
        return enterFullScreenOrientation;
    }

    /**
     * Sets the orientation to enter full screen mode.
     * @param orientation The orientation value to set.
     */
    public static void setEnterFullScreenOrientation(int orientation) {
        enterFullScreenOrientation = orientation;
    }

    /**
     * Retrieves the orientation to exit full screen mode.
     * @return The orientation value for exiting full screen.
     */
    public static int getExitFullScreenOrientation() {
        return exitFullScreenOrientation;
    }

    /**
     * Sets the orientation to exit full screen mode.
     * @param orientation The orientation value to set.
     */
    public static void setExitFullScreenOrientation(int orientation) {
        exitFullScreenOrientation = orientation;
    }

    /**
     * Retrieves the MMKV instance for storing screen fit policies.
     * @return The MMKV instance used for policy storage.
     */
    public static MMKV getPolicyStorage() {
        return MMKV.mmkvWithID(SCREEN_FIT_POLICY_KEY, MMKV.MULTI_PROCESS_MODE);
    }


    /**
     * Converts a string representation of orientation to an integer.
     * @param orientation The orientation as a string.
     * @return 1 for portrait, 2 for landscape, otherwise 0.
     */
    public static int orientationToInt(String orientation) {
        // A switch on a null String throws NullPointerException. The codes 1 and 2 match
        // intToOrientation.
        switch (orientation) {
            case "portrait":
                return 1;
            case "landscape":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Converts an integer orientation to its string representation.
     * @param orientation The orientation as an integer.
     * @return The orientation as a string, e.g., "portrait", "landscape", or "auto".
     */
    public static String intToOrientation(int orientation) {
        switch (orientation) {
            case 1:
                return "portrait";
            case 2:
                return "landscape";
            default:
                return "auto";
        }
    }

    /**
     * Calculates the horizontal offset for the screen fit view.
     * @return The horizontal offset.
     */
    public static int getHorizontalOffset(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Width of a 16:9 box at full height, with half the leftover width as the margin. Example:
        // 2200 x 2480 gives 1395 and (2200 - 1395) / 2 = 402. A portrait 1080 x 2340 gives 1316
        // and -118, a negative offset.
        int w = (int) (height / ASPECT_RATIO_16_9);
        int offsetW = width - w;
        return (offsetW / 2);
    }

    /**
     * Calculates the vertical offset for the screen fit view.
     * @param context Application context.
     * @return The vertical offset.
     */
    public static int getVerticalOffset(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Example: 2200 x 2480 gives 2200 / 1.7778 = 1237 and (2480 - 1237) / 2 = 621.
        int h = (int) (width / ASPECT_RATIO_16_9);
        int offsetH = height - h;
        return (offsetH / 2);
    }

    /**
     * Retrieves the current screen fit settings.
     * @return The current `ScreenSettings` object.
     */
    public static ScreenSettings getScreenFitInfo() {
        return screenFitInfo;
    }

    /**
     * Loads screen fit policies from the MMKV storage.
     */
    public static void loadPolicies() {
        MMKV policyStorage = getPolicyStorage();
        String policyJson = policyStorage.decodeString(SCREEN_FIT_POLICY_KEY);
        // With nothing stored, the current table, defaults included, is kept.
        if (policyJson == null) {
            return;
        }
        JSONObject policy = JSON.parseObject(policyJson);
        // Clearing happens only after parseObject succeeds. A stored "{}" then leaves the table
        // empty.
        policiesByModel.clear();
        if (policy.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> entry : policy.entrySet()) {
            List<String> models = new ArrayList<>();
            // Each value is re-serialised and parsed as an array, and its elements are read as
            // strings.
            JSONArray jsonArray = JSON.parseArray(entry.getValue().toString());
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    models.add(jsonArray.getString(i));
                }
            }
            policiesByModel.put(entry.getKey(), models);
        }
    }

    /**
     * Checks if the device has a wide screen.
     * @param context Application context.
     * @return `true` if the screen is wide; otherwise, `false`.
     */
    public static boolean isWideScreen(Context context) {
        Resources resources = context.getResources();
        // A system-type host never counts as wide, whatever its size.
        if (HostUtil.isSystemType()) {
            return false;
        }
        if (resources != null) {
            int width = resources.getDisplayMetrics().widthPixels;
            int height = resources.getDisplayMetrics().heightPixels;
            int screenHeight = Math.max(width, height);
            int screenWidth = Math.min(width, height);
            if (screenWidth == 0) {
                return false;
            }
            double aspectRatio = new BigDecimal(screenHeight).divide(new BigDecimal(screenWidth), 2,
                    RoundingMode.CEILING).doubleValue();
            // Since the long side is divided by the short side, the ratio is at least 1. Only
            // near-square screens pass. Example: 2200 x 2480 gives 1.13 and passes, while 1080 x
            // 2340 gives 2.17 and fails.
            return aspectRatio >= 0.8 && aspectRatio <= 1.4;
        }

        return false;
    }

    /**
     * Checks if the current app is a FastApp.
     * @return `true` if the app is a FastApp; otherwise, `false`.
     */
    public static boolean isFastAppRunning() {
        FastAppInfo3 appInfo = AppContext2.INSTANCE.getAppInfo();
        if (appInfo == null) {
            return false;
        }
        return "fastapp".equals(appInfo.getAppType());
    }

    public static boolean isFastAppFlag() {
        // A flag that was never computed reads as false.
        return fastAppFlag == null ? false : fastAppFlag;
    }

    /**
     * Indicates whether the enter full screen orientation is set.
     */
    public static boolean hasEnterOrientation() {
        return enterFullScreenOrientation != NO_ORIENTATION;
    }

    /**
     * Checks if the exit full screen orientation is set.
     */
    public static boolean hasExitOrientation() {
        return exitFullScreenOrientation != NO_ORIENTATION;
    }

    /**
     * Checks if the device should fit the screen for the given orientation.
     * @param orientation The orientation to check.
     * @return `true` if the device should fit for the given orientation; otherwise, `false`.
     */
    public static boolean shouldFitOrientation(int orientation) {
        String orientationString = intToOrientation(orientation);
        // Uses intToOrientation's codes, so only 1 maps to "portrait" and can return true.
        return ScreenFitUtil.isPortraitFit(orientationString);
    }

    public static boolean isPortraitFit(String orientation) {
        ScreenSettings screenFitInfo = ScreenFitUtil.getScreenFitInfo();
        if (screenFitInfo == null) {
            return false;
        }
        // True only when fit settings exist, the orientation is "portrait" and the running app
        // type is "fastapp".
        return "portrait".equals(orientation) && ScreenFitUtil.isFastAppRunning();
    }

    /**
     * Checks whether the screen is a wide screen and the given mode is "fitScreen".
     * @param context Application context.
     */
    public static boolean isFitScreenMode(String fitWideScreenMode, Context context) {
        if (!isWideScreen(context)) {
            return false;
        }
        return "fitScreen".equals(fitWideScreenMode);
    }

    /**
     * Refreshes the screen fit settings according to the current fold status.
     */
    public static void refreshPolicy(Context pageContext) {
        // Does nothing until applyPoliciesForModel has run, and nothing on devices that policy "3"
        // did not mark.
        if(!initialized){
            return;
        }
        if(!FoldScreenUtils.isGrlFoldDevice()){
            return;
        }

        int foldStatus = FoldScreenUtils.getFoldManager().getFoldState();
        // Statuses 1, 2 and any unlisted value drop the settings. Only 11 reapplies policy "3",
        // and only if a model matched.
        switch (foldStatus) {
            case 1:
            case 2:
                screenFitInfo = null;
                break;
            case 11:
                if (policyMatched) {
                    applyScreenFit(pageContext, "3", 0, 0);
                }
                break;
            default:
                screenFitInfo = null;
                break;
        }
    }

    /**
     * Caches the screen fit policy.
     */
    public static void savePolicy(JSONObject policy) {
        if (policy == null) {
            return;
        }
        // Stored as JSON text under the same key that loadPolicies reads with decodeString.
        getPolicyStorage().encode(SCREEN_FIT_POLICY_KEY, policy.toString());
    }

    /**
     * Applies policies based on the app type and device model.
     */
    public static void applyPoliciesForModel(Context context, String appType) {
        if(!"fastapp".equals(appType)){
            return;
        }
        // Matching runs once per process. A call with another app type returns before this point
        // and leaves initialized false.
        if(!initialized) {
            // Iterate through the policies for each model
            for (Map.Entry<String, List<String>> entry : policiesByModel.entrySet()) {
                List<String> models = entry.getValue();
                String policy = entry.getKey();
                // Reset for every policy. After the loop it is true only if some policy matched.
                // The first match in HashMap order wins.
                policyMatched = false;
                for (String model : models) {
                    String currentModel = Build.MODEL;
                    if (!TextUtils.isEmpty(currentModel) && currentModel.startsWith(model)) {
                        applyPolicy(context, policy);
                        policyMatched = true;
                        break;
                    }
                }
                // If a matching model is found, stop checking further
                if (policyMatched) {
                    break;
                }
            }
        }
        initialized = true;
    }

    /**
     * Updates the flag returned by isFastAppFlag for the given app type.
     */
    public static void updateFastAppFlag(String appType, boolean recreateOnFolding) {
        // Log message is built but not emitted
        new StringBuilder().append("appType is -> ").append(appType);
        // On fold devices the flag is recomputed on every call. Elsewhere it is computed once,
        // while it is still null.
        if (FoldScreenUtils.isGrlFoldDevice() || fastAppFlag == null) {
            // Existing fit settings or a kid pad force false, whatever the app type.
            if (DeviceInfoUtil2.isKidPad() || ScreenFitUtil.getScreenFitInfo() != null) {
                fastAppFlag = false;
                return;
            }

            // True only for "fastapp" on a device that is non-foldable or allows
            // recreate-on-folding, and is not currently folded to full expand.
            if ("fastapp".equals(appType) && (recreateOnFolding || !ActivityUtils.isFoldable())) {
                if (FoldScreenUtils.isFoldedToFullExpand()) {
                    fastAppFlag = false;
                } else {
                    fastAppFlag = true;
                }
            } else {
                fastAppFlag = false;
            }
        }
    }
}
