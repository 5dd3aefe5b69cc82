/*
 * Finds the applet's locale from whichever process config is active, then applies it to a
 * Configuration or turns it into a language tag.
 */
package com.syvonix.lib.applet.utils

import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.main.FinAppEnv
import java.util.Locale

object LocaleHelper {
    /**
     * 根据系统版本设置 Locale
     */
    fun setConfigLocale(configuration: Configuration, locale: Locale) {
        // From API 24 the locale list is replaced as well, so resource lookup sees only this
        // locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale)
            configuration.setLocales(LocaleList(locale))
        } else {
            configuration.setLocale(locale)
        }
    }

    fun getAppLocale(): Locale {
        val config = if (FinAppEnv.isAppletProcess) {
            FinAppEnv.finAppConfig
        } else {
            FinAppClient.finAppConfig
        }

        // With no config, or a config without a locale, the result falls back to simplified
        // Chinese.
        return config?.locale ?: Locale.SIMPLIFIED_CHINESE
    }

    /**
     * 获取[Locale.getLanguage]
     */
    fun getLanguageTag(): String {
        val loc = getAppLocale()
        // Chinese maps to a script tag: zh_CN gives zh-hans, zh_TW gives zh-hant and bare zh gives
        // zh-hans, while en_US gives just en.
        if (loc.language == Locale.CHINESE.language) {
            if (loc.country.isNotEmpty()) {
                return if (loc.country == Locale.SIMPLIFIED_CHINESE.country) {
                    "zh-hans"
                } else {
                    "zh-hant"
                }
            }
            return "zh-hans"
        }
        return loc.language
    }
}
