/*
 * Dialog callbacks that also receive the host activity: cancellation, and button clicks identified
 * by which button was pressed.
 */
package com.huawei.appgallery.videokit.impl.view.base

import android.app.Activity
import android.content.DialogInterface

interface VideoDialogFragmentListener {
    fun onCancel(activity: Activity, dialog: DialogInterface)

    fun onClick(activity: Activity, dialog: DialogInterface, which: Int)
}
