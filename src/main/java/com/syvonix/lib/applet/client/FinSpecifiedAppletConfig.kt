/*
 * Holds per-applet overrides for screenshot, watermark, request header and hiding the back-home
 * control, created through Builder, and layers them onto a FinAppConfig. merge leaves the given
 * config untouched and returns a JSON round-trip copy. In that copy each non-null override
 * replaces the copied value, unless that item's priority in the source config is GLOBAL.
 */
package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.modules.common.GSon

/**
 * Only Builder.build can create instances, and the fields are read from the builder once, so later
 * changes to the builder do not affect an object already built.
 */
class FinSpecifiedAppletConfig private constructor(builder: Builder) {

    private val enableScreenShot: Boolean? = builder.getEnableScreenShot()
    private val enableWatermark: Boolean? = builder.getEnableWatermark()
    private val header: Map<String, String>? = builder.getHeader()
    private val isHideBackHome: Boolean? = builder.isHideBackHome()

    /**
     * A null source gives null. Priorities are read from the source and values are written to the
     * copy; e.g. with watermarkPriority GLOBAL and enableWatermark true, the copy keeps the
     * source's watermark setting.
     */
    internal fun merge(finAppConfig: FinAppConfig?): FinAppConfig? {
        if (finAppConfig == null) {
            return null
        }

        // Serializing to JSON and parsing it back yields a separate FinAppConfig, so the setters
        // below do not change the caller's object.
        val config = GSon.fromJson(GSon.toJson(finAppConfig), FinAppConfig::class.java)

        if (finAppConfig.screenShotPriority != FinAppConfigPriority.GLOBAL &&
            enableScreenShot != null
        ) {
            config.setEnableScreenShot(enableScreenShot)
        }

        if (finAppConfig.watermarkPriority != FinAppConfigPriority.GLOBAL && enableWatermark != null
        ) {
            config.setEnableWatermark(enableWatermark)
        }

        if (finAppConfig.headerPriority != FinAppConfigPriority.GLOBAL && header != null) {
            config.header = header
        }

        // The back-home override is skipped entirely when the source has no uiConfig; otherwise
        // its priority is read from the source and the value is written to the copy's uiConfig.
        finAppConfig.uiConfig?.apply {
            if (isHideBackHomePriority != FinAppConfigPriority.GLOBAL && this@FinSpecifiedAppletConfig.isHideBackHome != null
            ) {
                config.uiConfig.setHideBackHome(this@FinSpecifiedAppletConfig.isHideBackHome)
            }
        }

        return config
    }

    /**
     * Every field starts null, meaning no override. Setters return the builder for chaining and
     * accept null to clear a value.
     */
    class Builder {

        private var enableScreenShot: Boolean? = null
        private var enableWatermark: Boolean? = null
        private var header: Map<String, String>? = null
        private var isHideBackHome: Boolean? = null

        fun getEnableScreenShot(): Boolean? {
            return enableScreenShot
        }

        fun setEnableScreenShot(enable: Boolean?): Builder = apply {
            this.enableScreenShot = enable
        }

        fun getEnableWatermark(): Boolean? {
            return enableWatermark
        }

        fun setEnableWatermark(enable: Boolean?): Builder = apply {
            this.enableWatermark = enable
        }

        fun getHeader(): Map<String, String>? {
            return header
        }

        fun setHeader(header: Map<String, String>?): Builder = apply {
            this.header = header
        }

        fun isHideBackHome(): Boolean? {
            return isHideBackHome
        }

        fun setIsHideBackHome(hide: Boolean?): Builder = apply {
            this.isHideBackHome = hide
        }

        fun build(): FinSpecifiedAppletConfig {
            return FinSpecifiedAppletConfig(this)
        }
    }

}
