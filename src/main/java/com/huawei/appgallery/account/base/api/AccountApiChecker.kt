/*
 * Runs a probe and reports whether it completed without throwing, logging and returning false for
 * UnsupportedApiException or any other Exception.
 */
package com.huawei.appgallery.account.base.api

import com.huawei.appgallery.account.base.BaseKitLog
import com.huawei.appgallery.account.base.impl.UnsupportedApiException

internal object AccountApiChecker {

    private const val TAG = "AccountLoginChecker"

    fun isSupportApi(checker: Runnable): Boolean {
        return try {
            checker.run()
            true
        } catch (e: UnsupportedApiException) {
            BaseKitLog.LOG.i(TAG, "unsupport.")
            false
        } catch (e: Exception) {
            BaseKitLog.LOG.i(TAG, "unexpect exception.")
            false
        }
    }
}
