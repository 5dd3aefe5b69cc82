/*
 * Waits for AgdInitHelper to finish SDK initialisation. On success it starts loading on the
 * creator passed in by AgdNativeModule.load; on failure it only logs, so JS gets no error
 * callback.
 */
package com.huawei.fastapp.api.module.ad.agdnative

import com.huawei.appgallery.agd.nativead.api.NativeAdCreator
import com.huawei.fastapp.AgdInitCallback
import com.huawei.fastapp.utils.FastLogUtils

class NativeAdInitCallback(private val adCreator: NativeAdCreator) : AgdInitCallback{
    override fun onFailed(code: Int, message: String?) {
        FastLogUtils.eF(AgdNativeModule.TAG, "agd native ad init failed," +
                "error code is: $code  message is: $message")
    }

    override fun onSuccess() {
        FastLogUtils.iF(AgdNativeModule.TAG, "agd native ad init success")
        adCreator.loadAd()
    }
}
