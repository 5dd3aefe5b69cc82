/*
 * Takes one white-list JSON object and stores its fields in the multi-process MMKV store with ID
 * white_list. applyWhiteList opens that store, hands the whole object to NotificationConfig and
 * calls one static setter per field in a fixed order. Each setter reads its own key and, case by
 * case, writes a parsed value, writes a default, removes the stored entry, or keeps the earlier
 * value when the key is absent. Most setters catch JSON or number errors and only log them.
 * parseIntOrDefault and setDefaultToastTime serve the toast-time setting.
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
 * 名单的配置类管理
 *
 */
public class WhiteListConfig {

    /**
     * Accepts only ASCII digits, so a sign or a decimal point fails the match and sends
     * parseIntOrDefault to its default.
     */
    public static final String NUMBER_PATTERN = "^[0-9]*$";
    public static final int DEFAULT_RETRY_COUNT = 5;
    /**
     * setRedPointPeriod stores this when the configured period works out to 0.
     */
    public static final int DEFAULT_RED_POINT_PERIOD = 99;
    /**
     * Written as toastTime when webJumpTimes is missing or unusable, and when its toastTime is not
     * a plain digit string.
     */
    public static final int DEFAULT_TOAST_TIME = 6;
    public static final int DEFAULT_CHECK_COUNT = 5;
    public static final String WEB_JUMP_TIMES_KEY = "webJumpTimes";
    public static final String TAG = "MMKVWhiteList";

    /**
     * parseIntOrDefault
     *
     * @param object object
     * @param key key
     * @param defaultValue defaultValue
     * @return res
     */
    public static int parseIntOrDefault(JSONObject object, String key, int defaultValue) {
        // Reads the value as text and returns defaultValue when it is empty, has any non-digit or
        // overflows int. For example, "12" gives 12; "-3" or "1.5" gives the default;
        // "99999999999" passes the pattern but makes parseInt throw, so it also gives the default.
        String object1 = object.getString(key);
        if (TextUtils.isEmpty(object1)) {
            FastLogUtils.eF(TAG, key + ": object is empty.");
            return defaultValue;
        }
        if (!Pattern.matches(NUMBER_PATTERN, object1)) {
            FastLogUtils.eF(TAG, key + ": pattern is not match.");
            return defaultValue;
        }

        try {
            return Integer.parseInt(object1);
        } catch (NumberFormatException e) {
            FastLogUtils.eF(TAG, "NumberFormatException");
        }
        return defaultValue;
    }

    public static void setActivityJumpOut(MMKV mmkv, JSONObject resultData) {
        // An absent key clears the stored entry. If the key is present but getJSONObject yields
        // null or throws JSONException, the earlier stored string is kept.
        if (!resultData.containsKey("activityJumpOut")) {
            mmkv.remove("activityJumpOut");
            return;
        }
        try {
            final JSONObject media = resultData.getJSONObject("activityJumpOut");
            if (media == null) {
                return;
            }
            // Stored as serialized JSON text rather than as a structured value.
            mmkv.encode("activityJumpOut", media.toJSONString());
        } catch (JSONException ex) {
            FastLogUtils.eF(TAG, "parse Medias error.");
        }
    }

    public static void setBackCheckTime(MMKV mmkv, JSONObject resultData) {
        try {
            FastLogUtils.iF(TAG, "set back check time start");
            // An absent key removes the entry. getIntValue gives 0 for a null value, so a present
            // but null entry stores 0.
            if (resultData.containsKey("backCheckTime")) {
                int backCheckTime = resultData.getIntValue("backCheckTime");
                FastLogUtils.iF(TAG, "set backCheckTime value:" + backCheckTime);
                mmkv.putInt("backCheckTime", backCheckTime);
            } else {
                mmkv.remove("backCheckTime");
            }
        } catch (JSONException | NumberFormatException ex) {
            FastLogUtils.eF(TAG, "parse backCheckTime error." + ex.getMessage());
        }
    }

    public static void setBackgroundWhite(MMKV mmkv, JSONObject resultData) {
        // An absent key removes the set. A present value that is not an array is only logged, and
        // an empty set is still written, replacing the earlier set.
        if (!resultData.containsKey("backgroundWhite")) {
            mmkv.remove("backgroundWhite");
            return;
        }
        JSONArray media = null;
        try {
            media = resultData.getJSONArray("backgroundWhite");
        } catch (JSONException ex) {
            FastLogUtils.eF(TAG, "parse Medias error.");
        }
        // Empty strings are skipped and duplicates collapse, so for ["a","","a"] the stored set is
        // {a}.
        Set<String> mediaSet = new HashSet<>();
        if (media != null) {
            for (int i = 0; i < media.size(); i++) {
                String media0 = media.getString(i);
                if (!TextUtils.isEmpty(media0)) {
                    mediaSet.add(media0);
                }
            }
        }

        mmkv.encode("backgroundWhite", mediaSet);
    }

    public static void setCustomDp(MMKV mmkv, JSONObject whiteListJson) {
        try {
            // A missing or null value stores 1. A value that cannot convert to Integer is logged,
            // and the stored value is left unchanged.
            Integer cutomDpMusic = whiteListJson.getInteger("f_custom_dp");
            mmkv.encode("f_custom_dp", cutomDpMusic == null ? 1 : cutomDpMusic);
        } catch (JSONException | NumberFormatException ex) {
            FastLogUtils.eF(TAG, "parse f_custom_dp error.");
        }
    }

    public static void setDeviceKeys(MMKV mmkv, JSONObject resultData) {
        try {
            // f_d_e_v is written only when present and is never removed here.
            if (resultData.containsKey("f_d_e_v")) {
                mmkv.encode("f_d_e_v", resultData.getString("f_d_e_v"));
            }
            // Each of f_d_e_v_1 through f_d_e_v_10 is removed when missing or empty. If getString
            // throws partway through, keys at later indexes keep their old values.
            for (int i = 1; i <= 10; i++) {
                String fields = "f_d_e_v_" + i;
                String keyString = resultData.getString(fields);
                if (TextUtils.isEmpty(keyString)) {
                    mmkv.remove(fields);
                } else {
                    mmkv.encode(fields, keyString);
                }
            }

        } catch (JSONException | NumberFormatException ex) {
            FastLogUtils.eF(TAG, "parse json key with error for f_ah_c");
        }
    }

    public static void setDpToThirdApp(MMKV mmkv, JSONObject resultData) {
        // An absent key removes the entry through removeValueForKey.
        if (!resultData.containsKey("dpToThirdApp")) {
            mmkv.removeValueForKey("dpToThirdApp");
            return;
        }

        // A parse failure skips the encode below, so the previous set stays, unlike
        // setBackgroundWhite, which then writes an empty set.
        try {
            JSONArray dpArray = resultData.getJSONArray("dpToThirdApp");

            Set<String> mediaSet = new HashSet<>();

            if (dpArray != null) {
                for (int i = 0; i < dpArray.size(); i++) {
                    String media0 = dpArray.getString(i);

                    if (!TextUtils.isEmpty(media0)) {
                        mediaSet.add(media0);
                    }
                }
            }

            mmkv.encode("dpToThirdApp", mediaSet);
        } catch (JSONException ex) {
            FastLogUtils.eF(TAG, "parse dpToThirdApp error.");
        }
    }

    public static void setFeatureSwitch(MMKV mmkv, JSONObject resultData) {
        try {
            FastLogUtils.iF(TAG, "set feature_switch start");
            // Writes only when present, so an absent key keeps the previous boolean.
            // getBooleanValue gives false for a null value.
            if (resultData.containsKey("feature_switch")) {
                boolean featureSwitch = resultData.getBooleanValue("feature_switch");
                FastLogUtils.iF(TAG, "set feature_switch status: " + featureSwitch);
                mmkv.putBoolean("feature_switch", featureSwitch);
            }
        } catch (JSONException ex) {
            FastLogUtils.eF(TAG, "parse feature_switch error." + ex.getMessage());
        }
    }

    /**
     * set featuresWhiteList
     *
     * @param whiteListJson whiteListJson
     */
    public static void setFeaturesWhiteList(MMKV mmkv, JSONObject whiteListJson) {
        // A missing key makes getJSONArray return null, which removes the set. Any exception,
        // including a failed element conversion, is caught by the broad catch and logged.
        try {
            JSONArray featuresWhiteListArray = whiteListJson.getJSONArray("featuresWhiteList");
            if (featuresWhiteListArray == null) {
                mmkv.remove("featuresWhiteList");
            } else {
                mmkv.putStringSet("featuresWhiteList", new HashSet<>(featuresWhiteListArray.toJavaList(String.class)));
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "parse featuresWhiteList failed,exception is: " + e.getMessage());
        }
        // Runs whether or not the part above failed. applyWhiteList also calls setPlaySpeed
        // directly, so f_pl_s is written twice from the same input.
        setPlaySpeed(mmkv, whiteListJson);
    }

    /*
     * f_wide_screen
     *
     * @param whiteListJson whiteListJson
     */
    public static void setWideScreen(MMKV mmkv, JSONObject whiteListJson) {
        try {
            // Writes only when the key is present and holds a non-null array. Otherwise the stored
            // set is kept and never removed.
            if (whiteListJson.containsKey("f_wide_screen")) {
                JSONArray f_wide_screen = whiteListJson.getJSONArray("f_wide_screen");
                if (f_wide_screen != null) {
                    mmkv.putStringSet("f_wide_screen", new HashSet<>(f_wide_screen.toJavaList(String.class)));
                }
            }
        } catch (JSONException ex) {
            FastLogUtils.eF(TAG, "parse f_wide_screen error.");
        }
    }

    public static void setSubCategoryConfig(MMKV mmkv, JSONObject jsonConfig) {
        try {
            FastLogUtils.iF(TAG, "set f_s_c start");
            // The nested f_s_c object is spread into three separate top-level entries: c, p and s.
            // An absent f_s_c clears all three, while a present but null f_s_c returns early and
            // keeps them.
            if (jsonConfig.containsKey("f_s_c")) {
                JSONObject subCategoryJson = jsonConfig.getJSONObject("f_s_c");
                if (subCategoryJson == null) {
                    return;
                }
                com.alibaba.fastjson.JSONArray subCategoryArr = subCategoryJson.getJSONArray("c");
                if (subCategoryArr != null) {
                    mmkv.encode("c", subCategoryArr.toJSONString());
                } else {
                    mmkv.remove("c");
                }
                // A missing p or s inside f_s_c stores 0 through getIntValue rather than removing
                // the entry.
                mmkv.encode("p", subCategoryJson.getIntValue("p"));
                mmkv.encode("s", subCategoryJson.getIntValue("s"));
            } else {
                mmkv.remove("c");
                mmkv.remove("p");
                mmkv.remove("s");
            }
        } catch (JSONException | NumberFormatException ex) {
            FastLogUtils.eF(TAG, "parse f_s_c error." + ex.getMessage());
        }
    }

    public static void setHuaweiMedias(MMKV mmkv, JSONObject resultData) {
        // Follows the same rules as setBackgroundWhite: an absent key removes the set, and a
        // non-array value is logged, after which an empty set overwrites the old one.
        if (!resultData.containsKey("huaweiMedias")) {
            mmkv.remove("huaweiMedias");
            return;
        }

        JSONArray media = null;
        try {
            media = resultData.getJSONArray("huaweiMedias");
        } catch (JSONException ex) {
            FastLogUtils.eF(TAG, "parse Medias error.");
        }

        // Empty entries are dropped, and repeated names are stored once.
        Set<String> mediaSet = new HashSet<>();

        if (media != null) {
            for (int i = 0; i < media.size(); i++) {
                String media0 = media.getString(i);

                if (!TextUtils.isEmpty(media0)) {
                    mediaSet.add(media0);
                }
            }
        }

        mmkv.encode("huaweiMedias", mediaSet);
    }

    /*
     * f_pl_s
     *
     * @param whiteListJson whiteListJson
     */
    public static void setPlaySpeed(MMKV mmkv, JSONObject whiteListJson) {
        try {
            // A missing or null value stores 0.
            Integer playSpeed = whiteListJson.getInteger("f_pl_s");
            mmkv.encode("f_pl_s", playSpeed == null ? 0 : playSpeed);
        } catch (JSONException | NumberFormatException ex) {
            FastLogUtils.eF(TAG, "parse f_pl_s error.");
        }
    }


    /**
     * set f_g_e_s
     *
     * @param whiteListJson whiteListJson
     */
    public static void setGameEntrySet(MMKV mmkv, JSONObject whiteListJson) {
        try {
            // Changes the stored set only when the key is present; an absent key keeps the
            // previous value.
            if (whiteListJson.containsKey("f_g_e_s")) {
                JSONArray f_g_e_s = whiteListJson.getJSONArray("f_g_e_s");
                mmkv.putStringSet("f_g_e_s", new HashSet<>(f_g_e_s.toJavaList(String.class)));
            }
        } catch (JSONException ex) {
            FastLogUtils.eF(TAG, "parse f_g_e_s error.");
        }
    }


    /**
     * f_risk_noti
     *
     * @param whiteListJson whiteListJson
     */
    public static void setRiskNotification(MMKV mmkv, JSONObject whiteListJson) {
        try {
            // Stores the raw string only when the key is present; an absent key keeps the old
            // value.
            if (whiteListJson.containsKey("f_risk_noti")) {
                mmkv.encode("f_risk_noti", whiteListJson.getString("f_risk_noti"));
            }
        } catch (JSONException ex) {
            FastLogUtils.eF(TAG, "parse f_risk_noti error.");
        }
    }

    /**
     * set f_sdb_p
     *
     * @param jsonConfig jsonConfig
     */
    public static void setSdbPeriod(MMKV mmkv, JSONObject jsonConfig) {
        try {
            FastLogUtils.iF(TAG, "set f_sdb_p start");
            // Uses the same rules as setBackCheckTime: an absent key removes the entry, and a null
            // value stores 0.
            if (jsonConfig.containsKey("f_sdb_p")) {
                int f_sdb_p = jsonConfig.getIntValue("f_sdb_p");
                FastLogUtils.iF(TAG, "set f_sdb_p value:" + f_sdb_p);
                mmkv.putInt("f_sdb_p", f_sdb_p);
            } else {
                mmkv.remove("f_sdb_p");
            }
        } catch (JSONException | NumberFormatException ex) {
            FastLogUtils.eF(TAG, "parse feature_switch error." + ex.getMessage());
        }
    }

    public static void setScEps(MMKV mmkv, JSONObject resultData) {
        try {
            // There is no presence check, so a missing f_sc_eps overwrites the entry with 0 from
            // getIntValue.
            mmkv.encode("f_sc_eps", resultData.getIntValue("f_sc_eps"));
        } catch (JSONException | NumberFormatException ex) {
            FastLogUtils.eF(TAG, "parse f_push error.");
        }
    }

    public static void setAhConfig(MMKV mmkv, JSONObject resultData) {
        try {
            // A missing key stores false rather than removing the entry.
            mmkv.encode("f_ah_c", resultData.getBooleanValue("f_ah_c"));
        } catch (JSONException | NumberFormatException ex) {
            FastLogUtils.eF(TAG, "parse json key with error for f_ah_c");
        }
    }

    public static void setToastFrequency(MMKV mmkv, JSONObject resultData) {
        String jsonArr = "";
        try {
            // getString returns the value as text, and that text is parsed into an object below.
            // For example, {"webJumpTimes":{"toastTime":8}} yields toastTime 8.
            jsonArr = resultData.getString(WEB_JUMP_TIMES_KEY);
        } catch (JSONException ex) {
            FastLogUtils.eF(TAG, "setToastFrequencyControl get webJumpTimes cast error.");
        }

        // With no text, the toast time is reset to DEFAULT_TOAST_TIME instead of keeping the
        // previous value.
        if (TextUtils.isEmpty(jsonArr)) {
            FastLogUtils.wF(TAG, "webJumpTimes is empty");
            setDefaultToastTime(mmkv);
            return;
        }

        JSONObject jsonObj = null;
        try {
            jsonObj = JSON.parseObject(jsonArr);
        } catch (JSONException ex) {
            FastLogUtils.eF(TAG, "parse object webJumpTimes cast error.");
        }

        // A parse failure, null, or an object with no keys also resets the toast time to the
        // default.
        if (jsonObj == null || jsonObj.isEmpty()) {
            FastLogUtils.wF(TAG, "jsonArr is empty");
            setDefaultToastTime(mmkv);
            return;
        }

        Set<String> keySet = jsonObj.keySet();

        // Only toastTime is used. An object that has other keys but no toastTime leaves the stored
        // toastTime unchanged instead of resetting it.
        for (String key : keySet) {
            if (key.equals("toastTime")) {
                mmkv.putInt("toastTime", parseIntOrDefault(jsonObj, "toastTime", DEFAULT_TOAST_TIME));
            }
        }
    }

    public static void setRedPointPeriod(MMKV mmkv, JSONObject resultData) {
        int menuRedPointPeriod;
        try {
            // A missing value, a null value, an explicit 0 or a parse error all end as 0 here.
            menuRedPointPeriod = resultData.getIntValue("menuRedPointPeriod");
        } catch (JSONException | NumberFormatException ex) {
            menuRedPointPeriod = 0;
        }

        // Because 0 becomes 99, 0 is never stored, while a negative value such as -1 is stored as
        // it is.
        if (menuRedPointPeriod == 0) {
            menuRedPointPeriod = DEFAULT_RED_POINT_PERIOD;
        }

        mmkv.putInt("menuRedPointPeriod", menuRedPointPeriod);
    }

    /**
     * f_u_m_h_f
     *
     * @param whiteListJson whiteListJson
     */
    public static void setMenuHideFlag(MMKV mmkv, JSONObject whiteListJson) {
        try {
            // Changes the stored set only when the key is present; an absent key keeps the
            // previous set.
            if (whiteListJson.containsKey("f_u_m_h_f")) {
                JSONArray f_u_m_h_f = whiteListJson.getJSONArray("f_u_m_h_f");
                mmkv.putStringSet("f_u_m_h_f", new HashSet<>(f_u_m_h_f.toJavaList(String.class)));
            }
        } catch (JSONException ex) {
            FastLogUtils.eF(TAG, "parse f_u_m_h_f error.");
        }
    }

    /**
     * setShowUnionMenu
     *
     * @param whiteListJson whiteListJson
     */
    public static void setShowUnionMenu(MMKV mmkv, JSONObject whiteListJson) {
        try {
            // Unlike setWideScreen, a missing key writes an empty set rather than keeping the old
            // one.
            JSONArray f_wide_screen = whiteListJson.getJSONArray("f_show_union_menu");
            Set<String> data = f_wide_screen == null ? new HashSet<>() : new HashSet<>(f_wide_screen.toJavaList(String.class));
            mmkv.putStringSet("f_show_union_menu", data);
        } catch (Exception ex) {
            FastLogUtils.eF(TAG, "parse f_show_union_menu error.");
        }
    }

    /**
     * setWebRestrict
     * <p>
     * web_restrict
     *
     * @param whiteListJson whiteListJson
     */
    public static void setWebRestrict(MMKV mmkv, JSONObject whiteListJson) {
        try {
            // There is no presence check, so a missing key passes null to encode instead of
            // removing the entry.
            mmkv.encode("web_restrict", whiteListJson.getString("web_restrict"));
        } catch (JSONException ex) {
            FastLogUtils.eF(TAG, "parse web_restrict error.");
        }
    }

    public static void setDefaultToastTime(MMKV mmkv) {
        // Also called from setToastFrequency whenever webJumpTimes gives no usable object.
        mmkv.putInt("toastTime", DEFAULT_TOAST_TIME);
    }

    public static void setWhiteDomainList(MMKV mmkv, JSONObject resultData) {
        // Follows the same rules as setBackgroundWhite: an absent key removes the set, and a
        // non-array value is logged, after which an empty set replaces it.
        if (!resultData.containsKey("whiteDomainList")) {
            mmkv.remove("whiteDomainList");
            return;
        }

        JSONArray list = null;
        try {
            list = resultData.getJSONArray("whiteDomainList");
        } catch (JSONException ex) {
            FastLogUtils.eF(TAG, "parse Medias error.");
        }
        // Blank domains are skipped, and repeated domains are kept once.
        Set<String> whiteDomainListSet = new HashSet<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String domain = list.getString(i);
                if (!TextUtils.isEmpty(domain)) {
                    whiteDomainListSet.add(domain);
                }
            }
        }

        mmkv.encode("whiteDomainList", whiteDomainListSet);
    }

    /**
     * MMKV存储白名单配置值
     *
     * @param whiteListJson json格式的白名单配置
     */
    public static void applyWhiteList(JSONObject whiteListJson) {
        // Multi-process mode makes these writes visible to other processes that open the
        // white_list ID. Every setter reads from the same JSON object, and an exception that
        // escapes one setter stops the setters after it.
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        setRedPointPeriod(mmkv, whiteListJson);
        setHuaweiMedias(mmkv, whiteListJson);
        setToastFrequency(mmkv, whiteListJson);
        // NotificationConfig receives the whole object and handles its own keys, separately from
        // this store.
        NotificationConfig.getInstance().saveConfig(whiteListJson);
        setScEps(mmkv, whiteListJson);
        setFeaturesWhiteList(mmkv, whiteListJson);
        setPlaySpeed(mmkv, whiteListJson);
        setRiskNotification(mmkv, whiteListJson);
        setCustomDp(mmkv, whiteListJson);
        setWideScreen(mmkv, whiteListJson);
        setMenuHideFlag(mmkv, whiteListJson);
        setGameEntrySet(mmkv, whiteListJson);
        setWebRestrict(mmkv, whiteListJson);
        setFeatureSwitch(mmkv, whiteListJson);
        setShowUnionMenu(mmkv, whiteListJson);
        setSdbPeriod(mmkv, whiteListJson);
        setSubCategoryConfig(mmkv, whiteListJson);
        setAhConfig(mmkv, whiteListJson);
        setDeviceKeys(mmkv, whiteListJson);
        setDpToThirdApp(mmkv, whiteListJson);
        setWhiteDomainList(mmkv, whiteListJson);
        setBackgroundWhite(mmkv, whiteListJson);
        setBackCheckTime(mmkv, whiteListJson);
        setActivityJumpOut(mmkv, whiteListJson);
    }
}
