/*
 * Preconnect listener that only logs each outcome under the OKHttpClientHolder tag; the success
 * message leaves the url out.
 */
package com.huawei.fastapp

import com.huawei.fastapp.utils.FastLogUtils

class PreConnectCallback : PreConnectListener {
    override fun onPreConnectFailed(errMsg: String) {
        FastLogUtils.iF("OKHttpClientHolder", "pre connect failed :$errMsg")
    }

    override fun onPreConnectSuccess(url: String) {
        FastLogUtils.iF("OKHttpClientHolder", "pre connect success.")
    }

}
