/*
 * Adapts the SDK's ConsentUpdateListener to a JS callback. A failure is reported with code 200 and
 * the SDK's description appended to the message. A success is forwarded as the JSON built by
 * AgdConsentHelper.buildConsentJson. With a null callback, both outcomes are dropped.
 */
package com.huawei.fastapp

import com.alibaba.fastjson.JSONObject
import com.huawei.appgallery.agd.nativead.api.AdProviderInfo
import com.huawei.appgallery.agd.nativead.api.ConsentUpdateListener
import com.huawei.quickapp.framework.bridge.JSCallback
import com.huawei.quickapp.framework.common.Result

class ConsentUpdateCallback(private val callback: JSCallback?) : ConsentUpdateListener {
    override fun onFail(desc: String?) {
        callback?.invoke(
            Result.builder()
                .fail("request consent failed:$desc", 200)
        )
    }

    override fun onSuccess(consentStatus: Int, isNeedConsent: Boolean, providerInfo: MutableList<AdProviderInfo>?) {
        val json = AgdConsentHelper.buildConsentJson(consentStatus, isNeedConsent, providerInfo)
        callback?.invoke(
            Result.builder()
                .success(json)
        )
    }
}
