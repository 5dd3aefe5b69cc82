/*
 * Callback run when a video dialog is closed by cancelling.
 */
package com.huawei.appgallery.videokit.impl.view.base

interface IVideoCloseListener {
    fun onCloseDlg()
}
