/*
 * Base class for share hooks: both defaults complete at once with a null value. getInstance loads
 * the subclass named by FinShareSDK through reflection and creates it.
 */
package com.syvonix.mop.share.delegate

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.mop.share.FinShareSDK

open class ShareSDKDelegate {

    companion object {

        private const val TAG = "ShareSDKDelegate"

        @JvmStatic
        internal fun getInstance(): ShareSDKDelegate? {
            var obj: ShareSDKDelegate? = null
            val delegateClass = FinShareSDK.getShareSdkDelegateClass()
            try {
                if (!delegateClass.isNullOrEmpty()) {
                    // Needs a no-argument constructor and a ShareSDKDelegate subclass. A missing
                    // class, a failed construction or a failed cast is logged, and null is
                    // returned. A null or empty name also gives null.
                    obj = Class.forName(delegateClass).newInstance() as ShareSDKDelegate
                }
            } catch (e: Exception) {
                e.printStackTrace()
                FLog.e(TAG, "class $delegateClass error")
            }
            return obj
        }
    }

    /**
     * The default calls onSuccess with null and never calls any other callback method.
     */
    open fun onCustomShareUrl(context: Context, finAppInfo: FinAppInfo, finCallback: FinCallback<String?>) {
        finCallback.onSuccess(null)
    }

    open fun onCustomAppDownloadLink(
        context: Context,
        finAppInfo: FinAppInfo,
        finCallback: FinCallback<String?>
    ) {
        finCallback.onSuccess(null)
    }
}
