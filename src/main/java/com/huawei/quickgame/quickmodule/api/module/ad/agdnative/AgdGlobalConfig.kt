/*
 * Bridges the quick-game ad module to the AGD ad SDK. It builds Consent objects and request
 * configs that carry the fast app's AppInfo, passes consent-update results to a JSCallback as
 * JSON, and rewrites the SDK's global request config one tag at a time. Every public method goes
 * through getFastAppInfo first. When that returns null, the consent setters do nothing,
 * requestConsentUpdate reports a failure and updateRequestOptions returns without touching the
 * config.
 */
package com.huawei.quickgame.quickmodule.api.module.ad.agdnative

import android.content.Context
import android.os.Bundle
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.huawei.appgallery.agd.core.api.AgdAdApi
import com.huawei.appgallery.agd.core.api.AppInfo
import com.huawei.appgallery.agd.core.api.RequestConfig
import com.huawei.appgallery.agd.nativead.api.AdProviderInfo
import com.huawei.appgallery.agd.nativead.api.Consent
import com.huawei.appgallery.agd.nativead.api.ConsentUpdateListener
import com.huawei.fastapp.m96
import com.huawei.quickapp.framework.bridge.JSCallback
import com.huawei.quickapp.framework.common.Result
import com.huawei.quickgame.quickmodule.api.module.ad.AdvertisementFactoryModule

/**
 * global config for agd native ad
 *
 */
object AgdGlobalConfig {
    private const val TAG = "AgdGlobalConfig"

    /**
     * Returns null, without creating a Consent, when no app info is available; otherwise the
     * Consent is bound to that app info before it is returned.
     */
    private fun getConsentAndSetAppInfo(context: Context): Consent? {
        val fastAppInfo = getFastAppInfo() ?: return null
        val consent = Consent(context)
        consent.setAppInfo(fastAppInfo)
        return consent
    }

    /**
     * Returns null when m96.s.f() does; otherwise only the value of its t() goes into the AppInfo,
     * and the other two constructor arguments stay null.
     */
    private fun getFastAppInfo(): com.huawei.appgallery.agd.core.api.AppInfo? {
        val appInfo = m96.s.f() ?: return null
        return AppInfo(appInfo.t(), null, null)
    }

    /**
     * Shapes the consent listener's output into the JSON handed to JavaScript. AdProviderList is
     * always present: a null or empty list gives an empty array, and each provider becomes a map
     * with id, name, privacyPolicyUrl and serviceArea.
     */
    internal fun parseAdProviderInfo(
        consentStatus: Int,
        needConsent: Boolean,
        adProviderList: MutableList<AdProviderInfo>?
    ): JSONObject {
        val obj = JSONObject().apply {
            put("consentStatus", consentStatus)
            put("isNeedConsent", needConsent)
            put("AdProviderList", JSONArray().apply {
                adProviderList?.takeIf { it.isNotEmpty() }?.let {
                    for (info in it) {
                        this.add(mutableMapOf<String, Any>().apply {
                            put("id", info.getId())
                            put("name", info.getName())
                            put("privacyPolicyUrl", info.getPrivacyPolicyUrl())
                            put("serviceArea", info.getServiceArea())
                        })
                    }
                }
            })
        }
        return obj
    }

    fun buildRequestOption(): RequestConfig.Builder? {
        /* builds on the current global request config with the fast app's info */
        val appInfo = getFastAppInfo() ?: return null
        return AgdAdApi.getRequestConfig().toBuilder().apply {
            setApp(appInfo)
        }
    }

    /**
     * Results reach the caller only through callback. A missing consent and a listener failure
     * both use code 200 and differ only in their message, which for a failure ends with the SDK's
     * reason.
     */
    fun requestConsentUpdate(context: Context, callback: JSCallback?) {
        val consent = getConsentAndSetAppInfo(context)
        if (consent == null) {
            callback?.invoke(
                Result.builder()
                .fail("consent is null", 200))
            return
        }
        consent.requestConsentUpdate(object : ConsentUpdateListener {
            override fun onSuccess(
                consentStatus: Int,
                isNeedConsent: Boolean,
                adProviderList: MutableList<AdProviderInfo>?
            ) {
                val retObj = parseAdProviderInfo(consentStatus, isNeedConsent, adProviderList)
                callback?.invoke(Result.builder().success(retObj))
            }
            override fun onFail(reason: String?) {
                callback?.invoke(Result.builder()
                    .fail("request consent failed:$reason", 200))
            }
        })
    }

    /**
     * A null value or missing app info returns before anything changes. For CHILD_PROTECTION,
     * UNDER_AGE and PERSONALIZED_AD the value must parse as an integer; otherwise the catch below
     * skips setRequestConfig and the global config stays as it was.
     */
    fun updateRequestOptions(tag: AdvertisementFactoryModule.UpdateTag, value: String?) {
        value ?: return
        val builder = buildRequestOption() ?: return

        try {
            // Any other tag changes no field, but the builder, with the app info set, is still
            // written back as the global config.
            when (tag) {
                AdvertisementFactoryModule.UpdateTag.CHILD_PROTECTION -> {
                    builder.setTagForChildProtection(Integer.parseInt(value))
                }
                AdvertisementFactoryModule.UpdateTag.UNDER_AGE -> {
                    builder.setTagForUnderAgeOfPromise(Integer.parseInt(value))
                }
                AdvertisementFactoryModule.UpdateTag.CONTENT_CLASSIFICATION -> {
                    builder.setAdContentClassification(value)
                }
                AdvertisementFactoryModule.UpdateTag.PERSONALIZED_AD -> {
                    // The incoming flag is inverted before it reaches the SDK: "1" becomes 0 and
                    // "0" becomes 1, while any other number such as 2 passes through unchanged;
                    // the result goes into all three personalize keys.
                    var personalize = Integer.parseInt(value)
                    personalize = when (personalize) {
                        1 -> 0
                        0 -> 1
                        else -> personalize
                    }
                    val params = Bundle()
                    params.putInt("personalize", personalize)
                    params.putInt("hwPersonalize", personalize)
                    params.putInt("thirdPersonalize", personalize)
                    builder.setPersonalizedAd(params)
                }
                else -> Unit
            }
            /* set request options */
            AgdAdApi.setRequestConfig(builder.build())
        } catch (e: NumberFormatException) {
        }
    }

    /**
     * Like setUnderAgeOfPromise below, does nothing when no app info is available.
     */
    fun setConsentStatus(context: Context, status: Int) {
        getConsentAndSetAppInfo(context)?.setConsentStatus(status)
    }

    fun setUnderAgeOfPromise(context: Context, status: Boolean) {
        getConsentAndSetAppInfo(context)?.setUnderAgeOfPromise(status)
    }
}
