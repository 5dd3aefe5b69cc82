/*
 * Passes quick-app consent and ad-targeting settings to the AGD ad SDK for the package of the
 * current app. The consent and tag operations first derive an AppInfo from the current
 * application. When none is available they do nothing, except requestConsentUpdate, which reports
 * a failure to its JS callback. Consent calls use a new Consent object each time. Tag changes take
 * the SDK's global RequestConfig through a builder, change one field and store the rebuilt config.
 * Consent results come back through ConsentUpdateCallback and are turned into JSON by
 * buildConsentJson.
 */
package com.huawei.fastapp

import android.content.Context
import android.os.Bundle
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.huawei.appgallery.agd.core.api.AgdAdApi
import com.huawei.appgallery.agd.core.api.AppInfo
import com.huawei.appgallery.agd.core.api.RequestConfig
import com.huawei.appgallery.agd.nativead.api.AdProviderInfo
import com.huawei.appgallery.agd.nativead.api.Consent
import com.huawei.fastapp.api.module.ad.AdvertisementFactoryModule.AdConsentKey
import com.huawei.quickapp.framework.bridge.JSCallback
import com.huawei.quickapp.framework.common.Result

object AgdConsentHelper {

    const val LOG_TAG = "AgdGlobalConfig"

    /**
     * Starts from the SDK's current global request config via toBuilder and attaches the current
     * app; returns null when no app info exists, so callers must check.
     */
    fun createRequestConfigBuilder(): RequestConfig.Builder? {
        val appInfo = getAppInfo() ?: return null
        val builder = AgdAdApi.getRequestConfig().toBuilder()
        builder.setApp(appInfo)
        return builder
    }

    fun createConsent(context: Context): Consent? {
        val appInfo = getAppInfo() ?: return null
        val consent = Consent(context)
        consent.setAppInfo(appInfo)
        return consent
    }

    /**
     * Only the package name is carried over; the other two AppInfo fields stay null.
     */
    fun getAppInfo(): AppInfo? {
        val applicationInfo = AppContextHolder2.instance.getCurrentAppInfo()
        return applicationInfo?.let {
            AppInfo(it.packageName, null, null)
        }
    }


    fun buildConsentJson(consentStatus: Int, isNeedConsent: Boolean, providerInfo: List<AdProviderInfo>?): JSONObject {
        val res = JSONObject()
        res["consentStatus"] = consentStatus
        res["isNeedConsent"] = isNeedConsent
        val data = JSONArray()
        // A null or empty provider list still yields an empty AdProviderList array, so that key is
        // present in every result.
        if (!providerInfo.isNullOrEmpty()) {
            providerInfo.forEach {
                val d = JSONObject()
                d["id"] = it.id
                d["name"] = it.name
                d["privacyPolicyUrl"] = it.privacyPolicyUrl
                d["serviceArea"] = it.serviceArea
                data.add(d)
            }
        }
        res["AdProviderList"] = data
        return res
    }

    fun requestConsentUpdate(context: Context, callback: JSCallback?) {
        val consent = createConsent(context)
        if (consent == null) {
            // Code 200 marks failure here, matching ConsentUpdateCallback.onFail.
            callback?.invoke(
                Result.builder()
                    .fail("consent is null", 200)
            )
            return
        }
        consent.requestConsentUpdate(ConsentUpdateCallback(callback))
    }

    fun setConsentStatus(context: Context, consentStatus: Int) {
        val consent = createConsent(context)
        consent?.setConsentStatus(consentStatus)
    }

    fun setUnderAgeOfPromise(context: Context, isUnderAge: Boolean) {
        val consent = createConsent(context)
        consent?.setUnderAgeOfPromise(isUnderAge)
    }

    /**
     * A null value or missing app info returns early, leaving the global config as it was.
     */
    fun applyRequestTag(tag: AdConsentKey, value: String?) {
        if (value == null) {
            return
        }
        val configBuilder = createRequestConfigBuilder()
        if (configBuilder == null) {

            return
        }
        // A non-numeric value for an integer tag throws NumberFormatException before
        // setRequestConfig runs, so nothing is stored.
        try {
            when (tag) {
                AdConsentKey.UNDER_AGE -> configBuilder.setTagForUnderAgeOfPromise(value.toInt())
                AdConsentKey.CHILD_PROTECTION -> configBuilder.setTagForChildProtection(value.toInt())
                AdConsentKey.CONTENT_CLASSIFICATION -> configBuilder.setAdContentClassification(value)
                AdConsentKey.PERSONALIZED_AD -> {
                    // 0 and 1 are swapped, any other value is passed through
                    val personalize = when (val parsed = value.toInt()) {
                        // Example: "0" becomes 1, "1" becomes 0, "2" stays 2.
                        0 -> 1
                        1 -> 0
                        else -> parsed
                    }
                    // The same value goes under all three personalization keys.
                    val personalizedAdBundle = Bundle().apply {
                        putInt("personalize", personalize)
                        putInt("hwPersonalize", personalize)
                        putInt("thirdPersonalize", personalize)
                    }
                    configBuilder.setPersonalizedAd(personalizedAdBundle)
                }
                else -> {

                }
            }
            // Keys matched by the else branch also reach here, with the builder changed only by
            // the app info.
            AgdAdApi.setRequestConfig(configBuilder.build())
        } catch (e: NumberFormatException) {

        }
    }
}
