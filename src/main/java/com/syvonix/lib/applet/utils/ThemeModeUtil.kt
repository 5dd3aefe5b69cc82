/*
 * Chooses a light or dark look for applet screens from UIConfig.themeStyle, where 0 is light, 1 is
 * dark and 2 follows the system, and applies it as an AppCompat local night mode. In follow-system
 * mode the home activity records the host's night mode per app id in hostNightModeMap, and later
 * screens of that app read it back, so the home activity must be configured first.
 * checkSystemThemeModeChange compares the system theme with the one saved in SharedPreferences and
 * sends onThemeUpdate to the engine service when they differ. Other helpers pick theme-specific
 * JSON or a bottom sheet style.
 */
package com.syvonix.lib.applet.utils

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.getAppId
import com.syvonix.lib.applet.modules.about.AboutAppletActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeLocationSettingActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeManageActivity
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.feedback.FeedbackActivity
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerActivity
import com.syvonix.lib.applet.modules.store.FinAppletTypeInfoActivity
import com.syvonix.lib.applet.modules.webview.WebViewActivity
import com.syvonix.lib.applet.service.EngineContext
import org.json.JSONObject

object ThemeModeUtil {

    /**
     * Saved in the SharedPreferences file named after the package.
     */
    private const val KEY_THEME_MODE = "theme_mode"
    /**
     * Page JSON key whose object holds separate light and dark sub-objects.
     */
    private const val KEY_JSON_THEME = "__theme__"
    private const val EVENT_NOTIFY_THEME_CHANGE = "onThemeUpdate"
    /**
     * Host night mode keyed by app id; it is written only for FinAppHomeActivity and never cleared
     * here.
     */
    private val hostNightModeMap = HashMap<String, Int>()
    const val LIGHT = "light"
    const val DARK = "dark"

    private const val TAG = "ThemeModeUtil"

    @JvmStatic
    fun checkSystemThemeModeChange(activity: Context, engine: EngineContext, appConfig: AppConfig) {
        // With darkMode off, nothing is compared or stored.
        if(!appConfig.darkMode){
            return
        }
        val systemTheme = getCurrentThemeMode(activity)
        val storeTheme = getStoredThemeMode(activity)
        // An empty store means there is no earlier value, so the first call only saves. For
        // example, if light was stored and the system is now dark, {"theme":"dark"} is sent and
        // then dark is saved.
        if (storeTheme.isNotEmpty() && systemTheme != storeTheme) {
            val o = JSONObject()
            o.put("theme", systemTheme)
            engine.sendToService(EVENT_NOTIFY_THEME_CHANGE, o.toString())
        }
        // The theme is saved on every call, so the next comparison is made against the latest
        // system theme.
        storeThemeMode(activity, systemTheme)
    }

    @JvmStatic
    fun configActivityDarkMode(activity: BaseActivity, uiConfig: FinAppConfig.UIConfig?, homeAppId: String? = null) {
        // A null uiConfig gives 0, so the screen is forced light; any value other than 0, 1 or 2
        // changes nothing.
        val styleMode = getThemeStyleMode(uiConfig)
        FLog.d(TAG, "activity:${activity::class.java.simpleName} configActivityDarkMode:$styleMode uiConfig:${gSon.toJson(uiConfig)}")
        // themeStyle: 0 浅色，1 暗黑，2 跟随系统
        when (styleMode) {
            0 -> {
                setLocalNightMode(activity, AppCompatDelegate.MODE_NIGHT_NO)
            }
            1 -> {
                setLocalNightMode(activity, AppCompatDelegate.MODE_NIGHT_YES)
            }
            2 -> {
                val themeMode = if (activity is FinAppHomeActivity) {
                    // The host passes its night mode as an extra, and the global default is used
                    // when the extra is absent; homeAppId must be non-null here or !! throws.
                    val hostTheme = activity.getIntent()
                            .getIntExtra(
                                "hostAppNightMode",
                                AppCompatDelegate.getDefaultNightMode()
                            )
                    hostNightModeMap[homeAppId!!] = hostTheme
                    hostTheme
                } else {
                    // Other screens reuse the mode their home activity recorded, or the global
                    // default if nothing was recorded.
                    val appId = activity.intent.getAppId()
                    hostNightModeMap[appId] ?: AppCompatDelegate.getDefaultNightMode()
                }
                setLocalNightMode(activity, themeMode)
            }
        }
    }

    @JvmStatic
    fun getBottomSheetStyle(uiConfig: FinAppConfig.UIConfig?, context: Context): Int {
        // Returns the dark bottom sheet style when isNeedSetDarkMode holds and the light one
        // otherwise.
        return if (isNeedSetDarkMode(uiConfig, context)) {
            R.style.Theme_BackDropBottomSheetDialog_Dark
        } else {
            R.style.Theme_BackDropBottomSheetDialog
        }
    }

    private fun setLocalNightMode(activity: AppCompatActivity, mode: Int) {
        val defaultNightMode = AppCompatDelegate.getDefaultNightMode()
        FLog.d(TAG, "setLocalNightMode: $mode, defaultNightMode: $defaultNightMode")
        // A mode equal to the global default is not set locally, so the activity stays on the
        // default.
        if (mode != defaultNightMode){
            activity.delegate.setLocalNightMode(mode)
        }
    }

    @JvmStatic
    fun getCurrentThemeMode(context: Context): String {
        val currentConfig = context.resources.configuration
        // Only the night bits count, and both NO and UNDEFINED report light.
        val currentThemeMode =
            currentConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK

        return when (currentThemeMode) {
            Configuration.UI_MODE_NIGHT_YES -> {
                DARK
            }
            else -> {
                LIGHT
            }
        }
    }

    @JvmStatic
    fun getNightModeString(mode: Int): String {
        // Masking drops the other uiMode bits, so 0x21 masks to 0x20 and gives YES.
        return when (mode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> "NO"
            Configuration.UI_MODE_NIGHT_YES -> "YES"
            Configuration.UI_MODE_NIGHT_UNDEFINED -> "UNDEFINED"
            else -> "Unknown"
        }
    }

    @JvmStatic
    fun getStoredThemeMode(context: Context): String {
        val sharedPref =
            context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        // Returns an empty string when nothing has been saved.
        return sharedPref.getString(KEY_THEME_MODE, null) ?: ""
    }

    @JvmStatic
    fun getThemeModeConfig(context: Context, jsonObject: JSONObject): JSONObject? {
        // Reads the applet process config; the context only feeds the system theme check.
        val uiConfig = FinAppEnv.finAppConfig.uiConfig
        if (uiConfig != null) {
            // A missing __theme__ object, or a missing light or dark sub-object, yields null.
            jsonObject.optJSONObject(KEY_JSON_THEME)?.let {
                return if (isNeedSetDarkMode(uiConfig, context)) {
                    it.optJSONObject(DARK)
                } else {
                    it.optJSONObject(LIGHT)
                }
            }
        }
        return null
    }

    @Suppress("DEPRECATION")
    @Deprecated("使用 isNeedSetDarkMode 判断现在需要设置的主题模式或者isThemeStyleAuto判断是不是跟随系统。 之前的版本此方法false代表设置为浅色，现在false.是可以指定设置暗黑或者浅色")
    @JvmStatic
    fun isAutoAdapterDarkMode(uiConfig: FinAppConfig.UIConfig?): Boolean {
        // This is only the follow-system check, so false covers both forced light and forced dark.
        return isThemeStyleAuto(uiConfig)
    }

    @JvmStatic
    fun isNeedSetDarkMode(uiConfig: FinAppConfig.UIConfig?, context: Context):Boolean{
        // For example, style 2 gives true when the system is dark and false when it is light;
        // style 1 is always true; style 0 or a null uiConfig gives false.
        val uiUseStyleMode = getThemeStyleMode(uiConfig)
        if (uiUseStyleMode == 2
            && getCurrentThemeMode(context) == DARK) {
            return true;
        }
        return uiUseStyleMode == 1
    }

    /**
     * 判断有没有设置darkMode并且设置为自动适配模式
     */
    @JvmStatic
    fun isThemeStyleAuto(uiConfig: FinAppConfig.UIConfig?): Boolean {
        return getThemeStyleMode(uiConfig) == 2
    }

    @JvmStatic
    fun storeThemeMode(context: Context, themeMode: String) {
        val sharedPref =
            context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putString(KEY_THEME_MODE, themeMode)
            // apply writes to disk asynchronously, but the in-memory value is visible at once.
            apply()
        }
    }

    internal fun getThemeStyleMode(uiConfig: FinAppConfig.UIConfig?): Int {
        // A null uiConfig maps to 0, which is light.
        return uiConfig?.themeStyle ?: 0
    }

    /**
     * 尝试根据UiConfig配置 判断是否需要设置UI显示模式
     * 不支持设置的界面会忽略
     * 目前包括的界面:
     * AboutAppletActivity.kt
     * AppletScopeLocationSettingActivity.kt
     * AppletScopeManageActivity.kt
     * AppletScopeSettingActivity.kt
     * FeedbackActivity.kt
     * FinAppletTypeInfoActivity.kt
     * MediaViewerActivity.kt
     * WebViewActivity.kt
     *
     */
    internal fun checkConfigActivityDarkMode(activity: BaseActivity, uiConfig: FinAppConfig.UIConfig?, hostAppId : String? = null) {
        // Only the screens listed in shouldConfig are styled, and all others are left untouched.
        if (shouldConfig(activity)) {
            configActivityDarkMode(activity,uiConfig, hostAppId)
        }
    }

    /**
     * These are the same eight types as OrientationUtil.shouldConfig, so keep both lists in step
     * when adding a screen.
     */
    private fun shouldConfig(activity: BaseActivity): Boolean {
        return activity is AboutAppletActivity
                || activity is AppletScopeLocationSettingActivity
                || activity is AppletScopeManageActivity
                || activity is AppletScopeSettingActivity
                || activity is FeedbackActivity
                || activity is FinAppletTypeInfoActivity
                || activity is WebViewActivity
                || activity is MediaViewerActivity
    }

}
