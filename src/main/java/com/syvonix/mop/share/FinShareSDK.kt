package com.syvonix.mop.share

/**
 * The share plugin's settings: the class name of the host's ShareSDKDelegate, which
 * ShareSDKDelegate.getInstance creates; none unless the host sets one.
 */
object FinShareSDK {

    private var shareSdkDelegateClass: String? = null

    @JvmStatic
    fun getShareSdkDelegateClass(): String? = shareSdkDelegateClass

    @JvmStatic
    fun setShareSdkDelegateClass(className: String?) {
        shareSdkDelegateClass = className
    }
}
