package com.huawei.quickgame.quickmodule.api.module.ad.agdnative

import android.content.Context
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickapp.ipcapi.AgreementStateManager
import com.huawei.quickgame.quickmodule.api.module.ad.AdvertisementFactoryModule

/**
 * Advertising loading strategy
 *
 */
object AdLoadPolicy {

    private const val TAG = "AdLoadPolicy"

    const val POLICY_DEFAULT = 0 /* default strategy */
    const val POLICY_PPS = POLICY_DEFAULT
    const val POLICY_AGD = 1

    private var policy = -1 /* not resolved yet */

    /**
     * Obtain the policy to be used for ad loading.
     * The policy is only resolved when the service country is China; otherwise the default policy is used.
     */
    fun getAdPolicy(context: Context?): Int {
        // The country check runs before the cache, so outside China the default is always returned
        // and no policy is cached.
        if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
            FastLogUtils.iF(TAG, "service country is not china")
            return POLICY_DEFAULT
        }
        FastLogUtils.iF(TAG, "service country is china")

        // -1 means unresolved; the first resolved value is kept for all later calls.
        if (policy != -1) {
            return policy
        }

        // A null context caches the default, so later calls never resolve it.
        context ?: let {
            policy = POLICY_DEFAULT
            return policy
        }

        policy = AdvertisementFactoryModule(context).adPolicy
        return policy
    }
}
