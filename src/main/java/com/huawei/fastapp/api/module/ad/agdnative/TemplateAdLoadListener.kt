/*
 * Forwards a template ad load result to the banner module: success reports the load, stores the
 * ad, attaches listeners and renders it, while failure clears the show flag and reports the error.
 */
package com.huawei.fastapp.api.module.ad.agdnative

import com.huawei.appgallery.agd.agdpro.api.ITemplateAd
import com.huawei.fastapp.AdLoadCallback
import com.huawei.fastapp.utils.FastLogUtils

class TemplateAdLoadListener(private val module: AppBoxBannerAdModule) : AdLoadCallback {

    override fun onTemplateAdLoad(ad: ITemplateAd) {
        FastLogUtils.iF(AppBoxBannerAdModule.TAG, "onAdLoad load success ad.")
        // Runs before the ad is stored on the module, so templateAd is not yet set when this load
        // callback fires.
        module.callbackOnLoad(null)
        module.templateAd = ad
        module.templateAd?.let {
            module.setInteractionListener(it)
            module.setDislikeClickListener(it)
            it.render()
        }
    }

    override fun onError(code: Int, msg: String) {
        FastLogUtils.eF(AppBoxBannerAdModule.TAG, "load onError $code, $msg")
        module.isShowInvoking = false
        module.callBannerError(msg, code)
    }
}
