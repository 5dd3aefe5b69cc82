/*
 * Callbacks for the cancel, confirm and neutral buttons of a dialog.
 */
package com.huawei.appgallery.videokit.impl.view.base

interface VideoBaseAlertDialogClickListener {
    fun performCancel()

    fun performConfirm()

    fun performNeutral()
}
