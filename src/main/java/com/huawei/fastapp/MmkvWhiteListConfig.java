/*
 * Copies a white-list configuration JSON object into the multi-process MMKV store named
 * white_list. saveWhiteListConfig opens that store once and passes it, together with the same
 * JSONObject, through a fixed sequence of savers; NotificationConfig receives the object for its
 * own part. Each saver reads its own key or keys and writes a normalized value. Depending on the
 * saver, an absent key is removed from the store, left untouched, or replaced by a default. The
 * savers catch the exception types they expect and only log them, so a malformed key is skipped
 * rather than aborting the call.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.tencent.mmkv.MMKV;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * MMKV white list config
 *
 */
public class MmkvWhiteListConfig {
    public static final String TAG = "MMKVWhiteList";

    /**
     * Stored as menuRedPointPeriod when that key is missing, unparsable or 0.
     */
    public static final int DEFAULT_RED_POINT_PERIOD = 99;

    /**
     * Matches digits only, and also the empty string. parseIntValue therefore rejects signs,
     * spaces and decimals such as "-1" or "3.5".
     */
    public static final String NUMERIC_PATTERN = "^[0-9]*$";

    /**
     * Used as toastTime whenever webJumpTimes gives no usable value.
     */
    public static final int DEFAULT_TOAST_TIME = 6;

    public static final String WEB_JUMP_TIMES_KEY = "webJumpTimes";

    public static final int DEFAULT_VALUE_C = 5;

    public static final int DEFAULT_VALUE_E = 5;

    /**
     * save white info list to MMKV
     *
     */
    public static void saveWhiteListConfig(JSONObject whiteListObj) {
        // MULTI_PROCESS_MODE lets other processes open and read the same white_list store.
        MMKV kvInstance = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        saveMenuRedPointPeriod(kvInstance, whiteListObj);
        saveHuaweiMedias(kvInstance, whiteListObj);
        saveWebJumpTimes(kvInstance, whiteListObj);
        // Takes the whole JSON object rather than the store, so its storage is handled outside
        // this class.
        NotificationConfig.getInstance().saveConfig(whiteListObj);
        saveScEps(kvInstance, whiteListObj);
        saveFeaturesWhiteList(kvInstance, whiteListObj);
        savePlSwitch(kvInstance, whiteListObj);
        saveRiskNotification(kvInstance, whiteListObj);
        saveCustomDp(kvInstance, whiteListObj);
        saveWideScreen(kvInstance, whiteListObj);
        saveUnionMenuHideFlag(kvInstance, whiteListObj);
        saveGameEntrySwitch(kvInstance, whiteListObj);
        saveWebRestrict(kvInstance, whiteListObj);
        saveFeatureSwitch(kvInstance, whiteListObj);
        saveShowUnionMenu(kvInstance, whiteListObj);
        saveSdbPeriod(kvInstance, whiteListObj);
        saveFullScreenConfig(kvInstance, whiteListObj);
        saveAhC(kvInstance, whiteListObj);
        saveDeviceEnabledValues(kvInstance, whiteListObj);
        saveDpToThirdApp(kvInstance, whiteListObj);
        saveWhiteDomainList(kvInstance, whiteListObj);
        saveBackgroundWhite(kvInstance, whiteListObj);
        saveBackCheckTime(kvInstance,whiteListObj);
        saveActivityJumpOut(kvInstance, whiteListObj);
        saveInstallMediaConfig(kvInstance, whiteListObj);
        // Each of these keys is stored as a string set, or removed when absent; see saveListByKey.
        saveListByKey(kvInstance, whiteListObj, "f_i_f_c_w");
        saveListByKey(kvInstance, whiteListObj, "f_i_f_a_w");
        saveListByKey(kvInstance, whiteListObj, "f_r_a_i");
        saveListByKey(kvInstance, whiteListObj, "f_r_j");
        saveListByKey(kvInstance, whiteListObj, "f_r_j_u");
    }

    /**
     * Reads key as a string and returns its int value. defaultValue is returned when the string is
     * null or empty, contains anything but digits, or overflows int. For example, "12" gives 12,
     * and "-3" or "1a" gives the default. "99999999999" passes the pattern, but Integer.parseInt
     * throws, so the default is returned.
     */
    public static int parseIntValue(JSONObject config, String key, int defaultValue) {
        int result = defaultValue;
        String value = config.getString(key);
        if (TextUtils.isEmpty(value)) {
            FastLogUtils.eF(TAG, key + ": object is empty.");
            return result;
        }

        if (!Pattern.matches(NUMERIC_PATTERN, value)) {
            FastLogUtils.eF(TAG, key + ": pattern is not match.");
            return result;
        }

        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            FastLogUtils.eF(TAG, "NumberFormatException");
        }
        return result;
    }

    public static void savePlSwitch(MMKV kvInstance, JSONObject config) {
        try {
            Integer wlSwitchValue = config.getInteger("f_pl_s");
            // A missing f_pl_s is stored as 0, so after a successful parse the store always holds
            // a value for this key.
            if (wlSwitchValue == null) {
                wlSwitchValue = 0;
            }
            kvInstance.encode("f_pl_s", wlSwitchValue.intValue());
        } catch (JSONException | NumberFormatException e) {
            FastLogUtils.eF(TAG, "parse f_pl_s error.");
        }
    }

    public static void saveRiskNotification(MMKV kvInstance, JSONObject config) {
        try {
            // Writes only when the key is present; an absent key leaves any earlier stored value
            // in place.
            if (config.containsKey("f_risk_noti")) {
                String riskNotification = config.getString("f_risk_noti");
                kvInstance.encode("f_risk_noti", riskNotification);
            }
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parse f_risk_noti error.");
        }
    }

    public static void saveCustomDp(MMKV kvInstance, JSONObject config) {
        try {
            Integer customDp = config.getInteger("f_custom_dp");
            // A missing f_custom_dp defaults to 1, while savePlSwitch defaults to 0.
            int customDpValueInt = customDp != null ? customDp.intValue() : 1;
            kvInstance.encode("f_custom_dp", customDpValueInt);
        } catch (JSONException | NumberFormatException e) {
            FastLogUtils.eF(TAG, "parse f_custom_dp error.");
        }
    }

    public static void saveWideScreen(MMKV kvInstance, JSONObject config) {
        try {
            if (config.containsKey("f_wide_screen")) {
                JSONArray wideScreen = config.getJSONArray("f_wide_screen");
                // A present but null array leaves the stored set unchanged. Elements are converted
                // to strings, and duplicates collapse in the HashSet.
                if (wideScreen != null) {
                    Set<String> wideScreenSet = new HashSet<>(wideScreen.toJavaList(String.class));
                    kvInstance.putStringSet("f_wide_screen", wideScreenSet);
                }
            }
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parse f_wide_screen error.");
        }
    }

    public static void saveMenuRedPointPeriod(MMKV kvInstance, JSONObject config) {
        int menuRedPointPeriod;
        try {
            menuRedPointPeriod = config.getIntValue("menuRedPointPeriod");
        } catch (JSONException | NumberFormatException e) {
            menuRedPointPeriod = 0;
        }
        // getIntValue returns 0 for a missing key, and parse errors also set 0. So missing,
        // unparsable and explicit 0 all become DEFAULT_RED_POINT_PERIOD: 30 is stored as 30, while
        // an absent key stores 99.
        if (menuRedPointPeriod == 0) {
            menuRedPointPeriod = DEFAULT_RED_POINT_PERIOD;
        }
        kvInstance.putInt("menuRedPointPeriod", menuRedPointPeriod);
    }

    public static void saveUnionMenuHideFlag(MMKV kvInstance, JSONObject config) {
        try {
            // A present key is turned into a string set. An absent key leaves the stored set as it
            // was.
            if (config.containsKey("f_u_m_h_f")) {
                JSONArray unionMenuHideFlag = config.getJSONArray("f_u_m_h_f");
                Set<String> unionMenuHideFlagSet = new HashSet<>(unionMenuHideFlag.toJavaList(String.class));
                kvInstance.putStringSet("f_u_m_h_f",
                    unionMenuHideFlagSet);
            }
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parse f_u_m_h_f error.");
        }
    }

    public static void saveGameEntrySwitch(MMKV kvInstance, JSONObject config) {
        try {
            // Same rule as f_u_m_h_f: the set is written only when the key is present.
            if (config.containsKey("f_g_e_s")) {
                JSONArray gameEntrySwitch = config.getJSONArray("f_g_e_s");
                Set<String> gameEntrySwitchSet = new HashSet<>(gameEntrySwitch.toJavaList(String.class));
                kvInstance.putStringSet("f_g_e_s", gameEntrySwitchSet);
            }
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parse f_g_e_s error.");
        }
    }

    public static void saveWebRestrict(MMKV kvInstance, JSONObject config) {
        try {
            // Unlike the savers that check containsKey, this writes whatever getString returns,
            // even when web_restrict is absent.
            String webRestrict = config.getString("web_restrict");
            kvInstance.encode("web_restrict", webRestrict);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parse web_restrict error.");
        }
    }

    public static void saveShowUnionMenu(MMKV kvInstance, JSONObject config) {
        try {
            JSONArray showUnionMenu = config.getJSONArray("f_show_union_menu");
            // A missing array stores an empty set instead of removing the key. The broad catch
            // also covers failures that are not JSONException.
            Set<String> showUnionMenuSet = (showUnionMenu == null ? new HashSet<>() :
                new HashSet<>(showUnionMenu.toJavaList(String.class)));
            kvInstance.putStringSet("f_show_union_menu", showUnionMenuSet);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "parse f_show_union_menu error.");
        }
    }

    public static void saveWebJumpTimes(MMKV kvInstance, JSONObject config) {
        String webJumpTimes;
        try {
            // webJumpTimes holds a JSON object encoded as a string. Only its toastTime entry is
            // read below.
            webJumpTimes = config.getString(WEB_JUMP_TIMES_KEY);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "set" + "ToastFrequencyControl" + " get " + WEB_JUMP_TIMES_KEY + " cast error.");
            // Treated like an empty value, so the default branch below runs.
            webJumpTimes = "";
        }

        // if is empty, use default time.
        if (TextUtils.isEmpty(webJumpTimes)) {
            FastLogUtils.wF(TAG, WEB_JUMP_TIMES_KEY + " is empty");
            saveDefaultToastTime(kvInstance);
            return;
        }

        JSONObject jsonArr;
        try {
            jsonArr = JSON.parseObject(webJumpTimes);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parse object " + WEB_JUMP_TIMES_KEY + " cast error.");
            // Falls through to the same default branch as an empty object.
            jsonArr = null;
        }
        if (jsonArr == null || jsonArr.isEmpty()) {
            FastLogUtils.wF(TAG, "jsonArr is empty");
            saveDefaultToastTime(kvInstance);
            return;
        }
        // With {"toastTime":"8"} the loop stores 8, and with {"toastTime":"x"} it stores
        // DEFAULT_TOAST_TIME. An object without toastTime writes nothing and keeps the previous
        // toastTime.
        for (String key : jsonArr.keySet()) {
            if (key.equals("toastTime")) {
                kvInstance.putInt("toastTime",
                    parseIntValue(jsonArr, "toastTime", DEFAULT_TOAST_TIME));
            }
        }
    }

    public static void saveDefaultToastTime(MMKV kvInstance) {
        kvInstance.putInt("toastTime", DEFAULT_TOAST_TIME);
    }

    public static void saveFeatureSwitch(MMKV kvInstance, JSONObject config) {
        try {
            FastLogUtils.iF(TAG, "set feature_switch start");
            if (config.containsKey("feature_switch")) {
                // getBooleanValue maps a null value to false.
                boolean featureSwitch = config.getBooleanValue("feature_switch");
                FastLogUtils.iF(TAG, "set feature_switch status: " + featureSwitch);
                kvInstance.putBoolean("feature_switch", featureSwitch);
            }
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parse feature_switch error." + e.getMessage());
        }
    }

    public static void saveSdbPeriod(MMKV kvInstance, JSONObject config) {
        try {
            FastLogUtils.iF(TAG, "set f_sdb_p start");
            // Absence removes f_sdb_p so that readers see no value rather than an older one. A
            // present but null value is stored as 0 by getIntValue.
            if (config.containsKey("f_sdb_p")) {
                int sdbPeriod = config.getIntValue("f_sdb_p");
                FastLogUtils.iF(TAG, "set f_sdb_p value:" + sdbPeriod);
                kvInstance.putInt("f_sdb_p", sdbPeriod);
            } else {
                kvInstance.remove("f_sdb_p");
            }
        } catch (JSONException | NumberFormatException e) {
            FastLogUtils.eF(TAG, "parse feature_switch error." + e.getMessage());
        }
    }

    public static void saveScEps(MMKV kvInstance, JSONObject config) {
        try {
            // A missing f_sc_eps is stored as 0, because getIntValue returns 0 for absent keys.
            kvInstance.encode("f_sc_eps", config.getIntValue("f_sc_eps"));
        } catch (JSONException | NumberFormatException e) {
            FastLogUtils.eF(TAG, "parse f_push error.");
        }
    }

    public static void saveFullScreenConfig(MMKV kvInstance, JSONObject config) {
        try {
            FastLogUtils.iF(TAG, "set f_s_c start");
            if (config.containsKey("f_s_c")) {
                // The fields c, p, s and d of f_s_c are flattened into top-level store keys with
                // the same names.
                JSONObject fullScreenConfig = config.getJSONObject("f_s_c");
                if (fullScreenConfig == null) {
                    kvInstance.remove("f_s_c");
                    return;
                }
                JSONArray c = fullScreenConfig.getJSONArray("c");
                if (c != null) {
                    // The array c is stored as its JSON text, so readers must parse it back.
                    kvInstance.encode("c", c.toJSONString());
                } else {
                    kvInstance.remove("c");
                }
                // A missing p or s is stored as 0.
                kvInstance.encode("p",
                    fullScreenConfig.getIntValue("p"));
                kvInstance.encode("s",
                    fullScreenConfig.getIntValue("s"));
                String d = fullScreenConfig.getString("d");
                // An empty or missing d leaves any earlier d in place.
                if (!TextUtils.isEmpty(d)) {
                    kvInstance.encode("d", d);
                }
            } else {
                // Without f_s_c, the flattened keys c, p and s are cleared.
                kvInstance.remove("c");
                kvInstance.remove("p");
                kvInstance.remove("s");
            }
        } catch (JSONException | NumberFormatException e) {
            FastLogUtils.eF(TAG, "parse f_s_c error." + e.getMessage());
        }
    }

    public static void saveBackCheckTime(MMKV kvInstance, JSONObject config){
        try {
            FastLogUtils.iF(TAG, "set back check time start");
            // Same rule as saveSdbPeriod: a present key writes an int, where null becomes 0, and
            // an absent key removes it.
            if (config.containsKey("backCheckTime")) {
                int sdbPeriod = config.getIntValue("backCheckTime");
                FastLogUtils.iF(TAG, "set backCheckTime value:" + sdbPeriod);
                kvInstance.putInt("backCheckTime", sdbPeriod);
            }else {
                kvInstance.remove("backCheckTime");
            }
        } catch (JSONException | NumberFormatException e) {
            FastLogUtils.eF(TAG, "parse backCheckTime error." + e.getMessage());
        }
    }

    public static void saveAhC(MMKV kvInstance, JSONObject config) {
        try {
            // A missing f_ah_c is stored as false.
            boolean instanceCEnable = config.getBooleanValue("f_ah_c");
            kvInstance.encode("f_ah_c", instanceCEnable);
        } catch (JSONException | NumberFormatException e) {
            FastLogUtils.eF(TAG, "parse json key with error for f_ah_c");
        }
    }

    public static void saveDeviceEnabledValues(MMKV kvInstance, JSONObject config) {
        try {
            // The base key is written only when present and is otherwise left untouched.
            if (config.containsKey("f_d_e_v")) {
                String deviceEnabledValues = config.getString("f_d_e_v");
                kvInstance.encode("f_d_e_v", deviceEnabledValues);
            }
            // Keeps the numbered keys f_d_e_v_1 through f_d_e_v_10 in step with the config. Each
            // non-empty value is written and each empty or absent one is removed. For example, a
            // config holding only f_d_e_v_2 leaves only that one of the ten keys in the store.
            for (int index = 1; index <= 10; index++) {
                String keyIndex = "f_d_e_v" + "_" + index;
                String valueIndex = config.getString(keyIndex);
                if (TextUtils.isEmpty(valueIndex)) {
                    kvInstance.remove(keyIndex);
                } else {
                    kvInstance.encode(keyIndex, valueIndex);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            FastLogUtils.eF(TAG, "parse json key with error for f_ah_c");
        }
    }

    public static void saveInstallMediaConfig(MMKV kvInstance, JSONObject config) {
        // The absence check needs no parsing, so it runs before the try.
        if (!config.containsKey("f_i_m_c")) {
            kvInstance.remove("f_i_m_c");
            return;
        }
        try {
            String installMediaConfigStr = config.getString("f_i_m_c");
            kvInstance.encode("f_i_m_c", installMediaConfigStr);
        } catch(JSONException e) {
            FastLogUtils.eF(TAG, "parse f_i_m_c error.");
        }
    }

    public static void saveDpToThirdApp(MMKV kvInstance, JSONObject config) {
        if (!config.containsKey("dpToThirdApp")) {
            kvInstance.removeValueForKey("dpToThirdApp");
            return;
        }
        try {
            JSONArray dpToThirdApps = config.getJSONArray("dpToThirdApp");
            Set<String> dpToThirdAppSet = new HashSet<>();
            // Null and empty elements are dropped. A present but null array stores an empty set
            // rather than removing the key.
            if (dpToThirdApps != null) {
                for (int index = 0; index < dpToThirdApps.size(); index++) {
                    String dpEntity = dpToThirdApps.getString(index);
                    if (!TextUtils.isEmpty(dpEntity)) {
                        dpToThirdAppSet.add(dpEntity);
                    }
                }
            }
            kvInstance.encode("dpToThirdApp", dpToThirdAppSet);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parse dpToThirdApp error.");
        }
    }

    public static void saveHuaweiMedias(MMKV kvInstance, JSONObject config) {
        // An absent key removes the stored set. When parsing fails, medias becomes null and an
        // empty set is stored.
        if (!config.containsKey("huaweiMedias")) {
            kvInstance.remove("huaweiMedias");
            return;
        }

        JSONArray medias;
        try {
            medias = config.getJSONArray("huaweiMedias");
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parse Medias error.");
            medias = null;
        }

        Set<String> huaweiMedias = new HashSet<>();
        if (medias != null) {
            for (int index = 0; index < medias.size(); index++) {
                String media = medias.getString(index);
                if (!TextUtils.isEmpty(media)) {
                    huaweiMedias.add(media);
                }
            }
        }
        kvInstance.encode("huaweiMedias", huaweiMedias);
    }

    public static void saveWhiteDomainList(MMKV kvInstance, JSONObject config) {
        // Same rule as the saver above: an absent key removes the set, and otherwise its non-empty
        // strings are stored, with an empty set on parse failure.
        if (!config.containsKey("whiteDomainList")) {
            kvInstance.remove("whiteDomainList");
            return;
        }

        JSONArray medias;
        try {
            medias = config.getJSONArray("whiteDomainList");
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parse Medias error.");
            medias = null;
        }

        Set<String> whiteDomainList = new HashSet<>();
        if (medias != null) {
            for (int index = 0; index < medias.size(); index++) {
                String media = medias.getString(index);
                if (!TextUtils.isEmpty(media)) {
                    whiteDomainList.add(media);
                }
            }
        }
        kvInstance.encode("whiteDomainList", whiteDomainList);
    }

    public static void saveBackgroundWhite(MMKV kvInstance, JSONObject config) {
        // Same absent-removes, otherwise-store-non-empty-strings rule, applied to backgroundWhite.
        if (!config.containsKey("backgroundWhite")) {
            kvInstance.remove("backgroundWhite");
            return;
        }

        JSONArray medias;
        try {
            medias = config.getJSONArray("backgroundWhite");
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parse Medias error.");
            medias = null;
        }

        Set<String> whiteDomainList = new HashSet<>();
        if (medias != null) {
            for (int index = 0; index < medias.size(); index++) {
                String media = medias.getString(index);
                if (!TextUtils.isEmpty(media)) {
                    whiteDomainList.add(media);
                }
            }
        }
        kvInstance.encode("backgroundWhite", whiteDomainList);
    }

    public static void saveFeaturesWhiteList(MMKV kvInstance, JSONObject config) {
        try {
            JSONArray featuresWhiteList = config.getJSONArray("featuresWhiteList");
            // Here a missing or null array removes the key, whereas saveShowUnionMenu stores an
            // empty set.
            if (featuresWhiteList == null) {
                kvInstance.remove("featuresWhiteList");
            } else {
                kvInstance.putStringSet("featuresWhiteList", new HashSet<>(featuresWhiteList.toJavaList(String.class)));
            }
        } catch(Exception e) {
            FastLogUtils.eF(TAG, "parse featuresWhiteList failed,exception is: " + e.getMessage());
        }
        // Writes f_pl_s from the same config, outside the try, so it runs even when the list fails
        // to parse.
        savePlSwitch(kvInstance, config);
    }

    public static void saveActivityJumpOut(MMKV kvInstance, JSONObject config) {
        if (!config.containsKey("activityJumpOut")) {
            kvInstance.remove("activityJumpOut");
            return;
        }
        try {
            JSONObject jumpOutObj = config.getJSONObject("activityJumpOut");
            // A present but null object leaves the stored text unchanged. Otherwise the object is
            // stored as its re-serialized JSON string.
            if (jumpOutObj == null) {
                return;
            }
            String jumpOut = jumpOutObj.toJSONString();
            kvInstance.encode("activityJumpOut", jumpOut);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parse Medias error.");
        }
    }

    /**
     * Stores the array under key as a set of its non-empty strings, or removes key when absent. A
     * present but null array only logs and keeps the old set.
     */
    public static void saveListByKey(MMKV kvInstance, JSONObject config, String key) {
        if (!config.containsKey(key)) {
            kvInstance.remove(key);
            return;
        }
        try {
            JSONArray listArray = config.getJSONArray(key);
            if (listArray == null) {
                FastLogUtils.iF(TAG, "parse list empty, key: " + key);
                return;
            }
            Set<String> listSet = new HashSet<>();
            for (int i = 0; i < listArray.size(); i++) {
                String appId = listArray.getString(i);
                if (!TextUtils.isEmpty(appId)) {
                    listSet.add(appId);
                }
            }
            kvInstance.encode(key, listSet);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "parse json error, key: " + key);
        }
    }
}
