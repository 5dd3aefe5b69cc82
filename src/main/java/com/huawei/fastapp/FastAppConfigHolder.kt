package com.huawei.fastapp

/**
 * The app's region and feature configuration. Country and locale come from [AgreementUtil.INSTANCE] (the agreed
 * service country first, then the system locale); the features that are offered in China only follow the country.
 */
object FastAppConfigHolder {
    private val agreement: AgreementUtil
        get() = AgreementUtil.INSTANCE

    fun getEffectiveCountryCode(): String? = agreement.effectiveCountryCode

    fun getCountryCode(): String? = agreement.countryCode

    fun getServiceCountry(): String? = agreement.effectiveCountryCode

    fun getLocale(): String? = agreement.locale

    fun isChinaCountry(): Boolean = agreement.isChinaCountry

    fun isChineseLocale(): Boolean = agreement.isChineseLocale

    fun isAgreementRequired(): Boolean = agreement.isAgreementRequired

    fun isServiceCountrySupported(): Boolean = !getServiceCountry().isNullOrEmpty()

    fun isChinaRegion(): Boolean = isChinaCountry()

    fun isChinaVersion(): Boolean = isChinaCountry()

    fun isLoginSupported(): Boolean = isChinaCountry()

    fun isRecommendSupported(): Boolean = isChinaCountry()

    fun isMapSupported(): Boolean = isChinaCountry()

    fun isBaiduLocationEnabled(): Boolean = isChinaCountry()

    fun isEnabled(): Boolean = isChinaCountry()

    fun isFeatureEnabled(): Boolean = isChinaCountry()

    fun isDragDisabled(): Boolean = false

    fun isQuicEnabled(): Boolean = false

    fun isNetworkMonitorEnabled(): Boolean = false

    /** The same switches for callers that reach them statically. */
    object FeatureSwitch {
        @JvmStatic
        fun isEnabled(): Boolean = FastAppConfigHolder.isEnabled()

        @JvmStatic
        fun isChinaCountry(): Boolean = FastAppConfigHolder.isChinaCountry()

        @JvmStatic
        fun getServiceCountry(): String? = FastAppConfigHolder.getServiceCountry()

        @JvmStatic
        fun isServiceCountrySupported(): Boolean = FastAppConfigHolder.isServiceCountrySupported()

        @JvmStatic
        fun isStartControlEnabled(): Boolean = FastAppConfigHolder.isChinaCountry()

        @JvmStatic
        fun isCrontabEnabled(): Boolean = FastAppConfigHolder.isChinaCountry()
    }
}
