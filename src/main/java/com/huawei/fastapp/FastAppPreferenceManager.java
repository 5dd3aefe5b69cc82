/*
 * Wraps two key-value stores in one object: the SharedPreferences file named by prefsName, opened
 * in private mode, and a PreferencesStore built over that same name. Methods named ...ByProvider
 * or save..., along with getLongValue, getStringList and hasStringKey, go to the store. All other
 * get, put, remove, contains and clear methods go to the SharedPreferences. Of the string
 * constants, only prefsName is used inside the class. getInstance lazily builds one instance with
 * double-checked locking, so its callers share a single pair of stores.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.fastsdk.IFastAppPreferences;

import java.util.List;
import java.util.Set;

public class FastAppPreferenceManager implements IFastAppPreferences {
    /**
     * Key names are matched by exact text, so changing one of these strings leaves values already
     * stored under the old text unreachable.
     */
    public static final String accountGradeCache = "account_grade_cache";
    public static final String agreementChildAccount = "agreement_child_account";
    public static final String agreementPrivacyVersion = "agreement_privacy_version";
    public static final String agreementServiceCountry = "agreenent_service_country";
    public static final String agreementServiceTime = "agreenent_service_time";
    public static final String agreementServiceUser = "agreenent_service_user";
    public static final String agreementServiceUserLogin = "agreenent_service_user_login";
    public static final String agreementState = "agreement_state";
    public static final String agreementTermVersion = "agreement_term_version";
    public static final String agreementVersion = "agreement_version";
    public static final String cachePrivacyVersionPrefix = "cache_privacy_version_";
    public static final String cacheTermVersionPrefix = "cache_term_version_";
    public static final String checkAddManagerShortcutNeverAsk = "chek_add_manager_shorcut_never_ask";
    public static final String checkNotificationLastAskTime = "check_notification_last_ask_time";
    public static final String checkNotificationNeverAsk = "chek_notification_never_ask";
    public static final String childAccount = "child_account";
    public static final String cleanShortCutCheckTime = "clean_short_cut_check_time";
    public static final String countryCode = "countryCode";
    public static final String createManagerShortcutSuccess = "create_manager_shoutcut_sucess";
    public static final String customResolutionSettings = "custom_resolution_settings";
    public static final String customResolutionSwitch = "custom_resolution_switch";
    public static final String debugIp = "debug_ip";
    public static final String debugPort = "debug_port";
    public static final String deviceId = "device_id";
    public static final String draggablePrompt = "draggablePrompt";
    public static final String fastAppCenterLastIsDarkMode = "fast_app_center_last_is_dark_mode";
    public static final String fastAppLastTabPosition = "key_fastapp_last_tab_position";
    public static final String fastAppSearchHistory = "key_fastapp_search_history";
    public static final String fastAppUxConfigDownload = "key_fast_app_ux_config_download";
    public static final String fastAppWhitelist = "key_fasy_app_whitelist";
    public static final String fastCenterCreatedShortcut = "key_fast_center_created_shortcut";
    public static final String fastCenterCurrentPid = "key_fast_center_current_pid";
    public static final String floatMenuPositionUpdate = "floatMenuPositionUpdate";
    public static final String flagEssentialApp = "key_flag_essential_app";
    public static final String flagHistoryData = "key_flag_history_data";
    public static final String flagHistoryTip = "key_flag_history_tip";
    public static final String flagMyAppSort = "key_flag_my_app_sort";
    public static final String flagMyData = "key_flag_my_data";
    public static final String flagMyTip = "key_flag_my_tip";
    public static final String flagNegativeScreen = "key_flag_negative_screen";
    public static final String flagRiskTips = "key_flag_risk_tips";
    public static final String fragFastAppIsSplit = "frag_fast_app_is_split";
    public static final String keyCenterShortcutCheckbox = "key_center_shortcut_checkbox";
    public static final String keyCenterShortcutPolicy = "key_center_shortcut_policy";
    public static final String lastNegativeScreenRefuseVersion = "key_last_negative_screen_refuse_version";
    public static final String lightningPosition = "key_lightning_postion";
    public static final String loaderDeeplinkPrintSwitch = "loader_deeplink_print_switch";
    public static final String loaderPerformanceMenu = "key_loader_performance_menu";
    public static final String loaderRegion = "key_loader_region";
    public static final String loaderUnifiedMenu = "key_loader_unified_menu";
    /**
     * Zero-length array whose only role here is to be the monitor in getInstance; because it is
     * public, any other code that synchronizes on it contends with instance creation.
     */
    public static final byte[] lock = new byte[0];
    public static final String needShowBubble = "key_need_show_bubble";
    public static final String needShowToast = "key_need_showtoast";
    public static final String openRpkByInterruptedUrlNeverAsk = "open_rpk_by_interrupted_url_never_ask";
    public static final String preloadPackageInfo = "preloadPackageInfo";
    public static final String preloadPackageOpened = "preloadPackageOpened";
    /**
     * File name passed to both getSharedPreferences and the PreferencesStore constructor.
     */
    public static final String prefsName = "FastAppPrefs";
    public static final String randomTraceId = "random_traceId";
    public static final String randomUuid = "random_uuid";
    public static final String recommendSwitch = "recommend_switch";
    public static final String runMode = "run_mode";
    public static final String screenOrientation = "screen_orientation";
    public static final String serviceCountryNotLogin = "service_country_not_login";
    public static final String shortcutHintNum = "shortcut_hint_num";
    public static final String shortcutPolicyChangeflag = "shortcut_policy_changeflag";
    public static final String shortcutPolicyVersion = "shortcut_policy_version";
    public static final String shouldShowAddWidgetRedDotCustom = "should_show_add_widget_red_dot_custom";
    public static final String showManagerShortcutDialog = "show_manager_shortcut_dialog";
    public static final String startupRequestParamCache = "startup_request_param_cache";
    public static final String toastFlag = "toast_flag";
    public static final String toastFlagCheckbox = "toast_flag_checkbox";
    public static final String trialModeUuid = "trial_mode_uuid";
    public static final String undraggablePrompt = "undraggablePrompt";
    public static final String updateOldMyAppSort = "update_old_my_app_sort";
    public static final String uxConfigCheckTimestamp = "ux_config_check_timestamp";
    public static final String uxConfigData = "ux_config_data";
    public static final String uxConfigLastVersion = "ux_config_last_version";
    public static final String webviewAcceptCookies = "key_webview_accept_cookies";
    public static final String webviewProtectContentStatus = "key_webview_protect_content_status";
    public static final String webviewThirdPartyCookiesBlocked = "key_webview_is_third_party_cookies_blocked";
    /**
     * volatile, so a thread that reads a non-null reference outside the lock also sees the fully
     * constructed object.
     */
    public static volatile FastAppPreferenceManager instance = null;
    /**
     * Both fields are set in the constructor; clear and contains use only preferences and never
     * the provider.
     */
    public SharedPreferences preferences;
    public PreferencesStore provider;

    /**
     * Both stores get the application context, so an Activity passed in is not held by the
     * long-lived instance.
     */
    public FastAppPreferenceManager(Context context) {
        this.preferences = null;
        this.provider = null;
        this.preferences = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.provider = new PreferencesStore(context.getApplicationContext(), prefsName);
    }

    /**
     * The first null test skips the lock once the instance exists, and the second test inside the
     * lock stops two threads that both saw null from each building one. Only the context from the
     * first call is used and later arguments are ignored; that first context must be non-null
     * because the constructor dereferences it.
     */
    public static FastAppPreferenceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FastAppPreferenceManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * apply() writes asynchronously and returns nothing, unlike the put methods, which use
     * commit(); this call leaves the PreferencesStore untouched.
     */
    public void clear() {
        this.preferences.edit().clear().apply();
    }

    /**
     * Checks the SharedPreferences file only; use hasStringKey to check the store.
     */
    public boolean contains(String key) {
        return this.preferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    /**
     * Reads from the store, so a value written with putInt is read with getInt, and one written
     * with saveInt is read here.
     */
    public int getIntByProvider(String key, int defaultValue) {
        return this.provider.getInt(key, defaultValue);
    }

    /**
     * defaultValue is unboxed to a primitive long for SharedPreferences.getLong, so a null default
     * throws NullPointerException.
     */
    public Long getLong(String key, Long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    @Override
    public boolean getBooleanByProvider(String key, boolean defaultValue) {
        return this.provider.getBoolean(key, defaultValue);
    }

    @Override
    public Long getLongByProvider(String key, Long defaultValue) {
        return this.provider.getLong(key, defaultValue);
    }

    @Override
    public String getStringByProvider(String key, String defaultValue) {
        return this.provider.getString(key, defaultValue);
    }

    /**
     * Reads the store like getLongByProvider, but takes a primitive default.
     */
    public long getLongValue(String key, long defaultValue) {
        return this.provider.getLong(key, defaultValue);
    }

    /**
     * Asks the store, not the SharedPreferences file, whether the key is present.
     */
    @Override
    public boolean hasStringKey(String key) {
        return this.provider.hasKey(key);
    }

    public String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    public List<String> getStringList(String key, List<String> defaultValue) {
        return this.provider.getStringList(key, defaultValue);
    }

    /**
     * Under the SharedPreferences contract the returned set must not be modified; copy it before
     * changing it, then write the copy with putStringSet.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return this.preferences.getStringSet(key, defaultValue);
    }

    /**
     * commit() writes synchronously and returns whether the write succeeded, so the put methods
     * block the calling thread until the write finishes.
     */
    public boolean putBoolean(String key, boolean value) {
        return this.preferences.edit().putBoolean(key, value).commit();
    }

    public boolean putInt(String key, int value) {
        return this.preferences.edit().putInt(key, value).commit();
    }

    /**
     * Writes to the store and, unlike putInt, reports no success flag.
     */
    public void saveInt(String key, int value) {
        this.provider.putInt(key, value);
    }

    /**
     * value is unboxed, so passing null throws NullPointerException.
     */
    public boolean putLong(String key, Long value) {
        return this.preferences.edit().putLong(key, value).commit();
    }

    public void saveLong(String key, long value) {
        this.provider.putLong(key, value);
    }

    @Override
    public void putBooleanByProvider(String key, boolean value) {
        this.provider.putBoolean(key, value);
    }

    @Override
    public void putLongByProvider(String key, Long value) {
        this.provider.putLong(key, value);
    }

    @Override
    public void putStringByProvider(String key, String value) {
        this.provider.putString(key, value);
    }

    public boolean putString(String key, String value) {
        return this.preferences.edit().putString(key, value).commit();
    }

    public void saveStringList(String key, List<String> value) {
        this.provider.putStringList(key, value);
    }

    @Override
    public void removeByProvider(String key) {
        this.provider.remove(key);
    }

    public boolean putStringSet(String key, Set<String> stringSet) {
        return this.preferences.edit().putStringSet(key, stringSet).commit();
    }

    /**
     * Removes the key from the SharedPreferences only; removeByProvider removes it from the store.
     */
    public boolean remove(String key) {
        return this.preferences.edit().remove(key).commit();
    }
}
