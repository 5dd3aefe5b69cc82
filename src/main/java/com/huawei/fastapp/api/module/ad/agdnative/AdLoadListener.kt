/*
 * Receives the outcome of a template ad load started by AppBoxBannerAdModule.show and feeds it
 * back to that module. A single loaded ad is reported as loaded, stored, given the module's
 * interaction and dislike handlers, and rendered. An error clears the module's show guard and
 * forwards the code and message.
 */
package com.huawei.fastapp.api.module.ad.agdnative

import com.huawei.appgallery.agd.agdpro.api.ITemplateAd
import com.huawei.fastapp.AdLoadCallback
import com.huawei.fastapp.FastAppListUtils
import com.huawei.fastapp.api.module.ad.agdnative.AppBoxBannerAdModule.Companion.TAG
import com.huawei.fastapp.utils.FastLogUtils

class AdLoadListener(val module: AppBoxBannerAdModule) : AdLoadCallback {

    override fun onTemplateAdLoad(ad: ITemplateAd) {
        FastLogUtils.iF(TAG, "onAdLoad load success ad.")
        module.callbackOnLoad(null)
        module.templateAd = ad
        // The listeners are installed before render() is called, so the module's handlers are in
        // place when render results arrive.
        module.templateAd?.apply {
            module.setInteractionListener(this)
            module.setDislikeClickListener(this)
            render()
        }
    }

    override fun onAdLoad(ads: MutableList<ITemplateAd>?) {
        FastAppListUtils.processList(this, ads)
    }

    override fun onError(code: Int, message: String) {
        FastLogUtils.eF(TAG, "load onError $code, $message")
        module.isShowInvoking = false
        module.callBannerError(message, code)
    }
}
