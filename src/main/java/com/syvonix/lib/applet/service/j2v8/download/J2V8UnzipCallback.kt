/*
 * Unzip listener for the J2V8 download that only writes a debug line under the J2V8Downloader tag
 * for each outcome.
 */
package com.syvonix.lib.applet.service.j2v8.download

import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.UnzipCallback

class J2V8UnzipCallback : UnzipCallback {
    override fun onFailure(errMsg: String?) {
        FLog.d("J2V8Downloader", "j2v8 unzip failure")
    }

    override fun onSuccess() {
        FLog.d("J2V8Downloader", "j2v8 unzip success")
    }
}
