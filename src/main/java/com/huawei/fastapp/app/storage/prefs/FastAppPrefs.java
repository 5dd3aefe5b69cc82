package com.huawei.fastapp.app.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.fastapp.PreferencesStore;

import java.util.Set;

/**
 * define SharedPreferences for fastapp.
 */
public class FastAppPrefs {
    public static final String PREFS_NAME = "FastAppPrefs";

    /**
     * These strings are the names stored on disk. Keep every spelling exactly as it is, or values
     * already saved can no longer be found.
     */
    public static final String KEY_AGREEMENT_VERSION = "agreement_version";
    // 用户同意的国家
    public static final String KEY_AGREEMENT_COUNTRY = "agreenent_service_country";
    // 手机的国家
    public static final String KEY_COUNTRY_CODE = "countryCode";
    // 用户同意的用户名
    public static final String KEY_AGREEMENT_USER = "agreenent_service_user";
    // 同意用户协议的时间
    public static final String KEY_AGREEMENT_TIME = "agreenent_service_time";

    public static final String KEY_OPEN_RPK_NEVER_ASK = "open_rpk_by_interrupted_url_never_ask";
    public static final String KEY_NOTIFICATION_NEVER_ASK = "chek_notification_never_ask";
    public static final String KEY_MANAGER_SHORTCUT_NEVER_ASK = "chek_add_manager_shorcut_never_ask";
    public static final String KEY_LOADER_PLUGIN_RUN_MODEL = "key_loader_plugin_run_model";
    public static final String KEY_LOADER_PLUGIN_LAST_PATH = "key_loader_plugin_last_path";

    public static final String KEY_SHORTCUT_HINT_NUM = "shortcut_hint_num";
    public static final String KEY_SHORTCUT_POLICY_VERSION = "shortcut_policy_version";
    public static final String KEY_SHORTCUT_POLICY_CHANGEFLAG = "shortcut_policy_changeflag";
    // 用于判断本地是否创建了管理快捷方式
    public static final String KEY_CREATE_MANAGER_SHORTCUT = "create_manager_shoutcut_sucess";
    public static final String KEY_SHOW_MANAGER_SHORTCUT_DIALOG = "show_manager_shortcut_dialog";

    public static final String KEY_LIGHTNING_POSITION = "key_lightning_postion";
    public static final String KEY_SEARCH_HISTORY = "key_fastapp_search_history";
    public static final String KEY_FIND_GUIDED = "key_fastapp_find_guided";
    public static final String KEY_FIND_ACCEPT_NOTIFICATION = "key_fastapp_find_accept_norification";
    public static final String KEY_SHOULD_SHOW_DISCOVER = "key_fastapp_should_show_discover";
    public static final String KEY_LAST_TAB_POSITION = "key_fastapp_last_tab_position";
    public static final String KEY_SHOWN_SERVICES = "key_fastapp_shown_services";
    public static final String KEY_LOADER_REGION = "key_loader_region";
    public static final String KEY_NEED_SHOWTOAST = "key_need_showtoast";

    public static final String KEY_FLAG_HISTORY_TIP = "key_flag_history_tip";
    public static final String KEY_FLAG_MY_TIP = "key_flag_my_tip";
    public static final String KEY_FLAG_MY_APP_SORT = "key_flag_my_app_sort";
    public static final String KEY_FLAG_HISTORY_DATA = "key_flag_history_data";
    public static final String KEY_FLAG_MY_DATA = "key_flag_my_data";
    public static final String KEY_FLAG_RISK_TIPS = "key_flag_risk_tips";

    public static final String KEY_FLAG_NEGATIVE_SCREEN = "key_flag_negative_screen";
    public static final String KEY_LAST_NEGATIVE_SCREEN_REFUSE_VERSION =
            "key_last_negative_screen_refuse_version";

    public static final String KEY_WEBVIEW_ACCEPT_COOKIES = "key_webview_accept_cookies";

    //快应用APP白名单
    public static final String KEY_APP_WHITELIST = "key_fasy_app_whitelist";

    public static final String KEY_CACHE_CLEAN_CHECK_TIME = "cache_clean_check_time";

    //是否拉起分辨率适配界面
    public static final String KEY_CUSTOM_RESOLUTION_SWITCH = "custom_resolution_switch";
    public static final String KEY_CUSTOM_RESOLUTION_SETTINGS = "custom_resolution_settings";

    /**
     * single instance for fastapp SharedPreferences.
     */
    private static volatile FastAppPrefs instance;

    /**
     * A zero-length array used only as the monitor for lazy creation in getInstance.
     */
    private static final byte[] LOCK = new byte[0];

    private SharedPreferences sharedPrefs = null;

    private PreferencesStore dynamicPrefs = null;

    public static FastAppPrefs getInstance(Context context) {
        // Double-checked locking. The first check skips the lock once the instance exists, and the
        // second check stops two threads that both passed the first check from creating two
        // instances. This relies on instance being volatile.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    // Only the first caller's context matters. The constructor keeps only its
                    // application context.
                    instance = new FastAppPrefs(context);
                }
            }
        }
        return instance;
    }

    private FastAppPrefs(Context context) {
        sharedPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Both stores are opened under the same PREFS_NAME. The dynamic store is reached only
        // through the *Dynamic methods. remove, clear and the plain getters and setters never
        // touch it.
        dynamicPrefs = new PreferencesStore(context.getApplicationContext(),
                PREFS_NAME);
    }

    /**
     * remove target key value.
     *
     * @param key key
     */
    public boolean remove(String key) {
        return sharedPrefs.edit().remove(key).commit();
    }

    /**
     * set long value to the prefs.
     *
     * @param key   key
     * @param value value
     * @return true means if sets values is success.
     */
    public boolean setLong(String key, Long value) {
        // value is a boxed Long and is unboxed for putLong, so passing null throws
        // NullPointerException.
        return sharedPrefs.edit().putLong(key, value).commit();
    }

    /**
     * this function is to get long value, if not exist, default return
     * {@code defValue}.
     *
     * @param key      key
     * @param defValue default value when target key is empty
     * @return long value
     */
    public Long getLong(String key, Long defValue) {
        // defValue is unboxed here, so a null default throws NullPointerException even when the
        // key exists.
        return sharedPrefs.getLong(key, defValue);
    }

    /**
     * set the string value to shared preference.
     *
     * @param key   key
     * @param value value
     * @return true means if sets values is success.
     */
    public boolean setString(String key, String value) {
        return sharedPrefs.edit().putString(key, value).commit();
    }

    /**
     * get string value from prefs or return default value if value is not
     * exist.
     *
     * @param key      key
     * @param defValue default value when target key is empty
     * @return string value
     */
    public String getString(String key, String defValue) {
        return sharedPrefs.getString(key, defValue);
    }

    /**
     * set the boolean value to shared preference.
     *
     * @param key   key
     * @param value value
     * @return true means if sets values is success.
     */
    public boolean setBoolean(String key, boolean value) {
        return sharedPrefs.edit().putBoolean(key, value).commit();
    }

    /**
     * this function is to get boolean value, if not exist, default return
     * {@code defValue}
     *
     * @param key      key
     * @param defValue default value when target keys is empty
     * @return boolean value
     */
    public boolean getBoolean(String key, boolean defValue) {
        return sharedPrefs.getBoolean(key, defValue);
    }

    /**
     * set the int value to shared preferences.
     *
     * @param key   key
     * @param value int value
     * @return true means if sets values is success.
     */
    public boolean setInt(String key, int value) {
        return sharedPrefs.edit().putInt(key, value).commit();
    }

    /**
     * get int value from shared preferences.
     *
     * @param key      key
     * @param defValue default value when target keys is empty
     * @return int value
     */
    public int getInt(String key, int defValue) {
        return sharedPrefs.getInt(key, defValue);
    }

    /**
     * set data of stringset.
     *
     * @param key   key
     * @param value value
     * @return true means if sets values is success.
     */
    public boolean setStringSet(String key, Set<String> value) {
        // SharedPreferences keeps the given set, so the caller must not modify it after this call.
        return sharedPrefs.edit().putStringSet(key, value).commit();
    }

    /**
     * get data of stringset.
     *
     * @param key      key
     * @param defValue default value when target keys is empty
     * @return String set
     */
    public Set<String> getStringSet(String key, Set<String> defValue) {
        // Per SharedPreferences rules, the returned set must not be modified. Copy it before
        // changing it.
        return sharedPrefs.getStringSet(key, defValue);
    }

    /**
     * clear all key&value in shared preferences.
     */
    public void clear() {
        // Asynchronous, with no result. Only the plain store is cleared; values written through
        // setDynamic* remain.
        sharedPrefs.edit().clear().apply();
    }

    public void removeDynamic(String key) {
        // Removes only from the dynamic store. Use remove for keys written with the plain setters.
        dynamicPrefs.remove(key);
    }

    public void setDynamicBoolean(String key, boolean value) {
        dynamicPrefs.putBoolean(key, value);
    }

    public boolean getDynamicBoolean(String key, boolean defValue) {
        return dynamicPrefs.getBoolean(key, defValue);
    }

    public void setDynamicString(String key, String value) {
        dynamicPrefs.putString(key, value);
    }

    public String getDynamicString(String key, String defValue) {
        return dynamicPrefs.getString(key, defValue);
    }
}
