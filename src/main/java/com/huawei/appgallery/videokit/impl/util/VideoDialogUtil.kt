/*
 * Builds alert dialogs and adjusts their padding and buttons. The system defaults are used when
 * VideoStatusBarColor.isHwBrand is true, and device-default themes otherwise. The builder and
 * padding helpers are called before a dialog is shown, while the button helpers act on buttons of
 * a dialog that already exists. The button helpers share the btnSpecialIdList of string resource
 * IDs, and text that matches one of them is recolored.
 */
package com.huawei.appgallery.videokit.impl.util

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import android.widget.Button
import com.huawei.appgallery.log.Log
import com.huawei.appgallery.videokit.R

object VideoDialogUtil {
    private const val DEFAULT_DIALOG_PADDING = 24
    /**
     * String resource IDs whose button text gets the special color; while the list is empty,
     * setButtonColorFont leaves every button unchanged.
     */
    private val btnSpecialIdList = ArrayList<Int>()

    /**
     * 获取对话框的Builder
     * @param context 使用对话框的Activity，必须传明确的ActivityContext
     */
    fun getDialogBuilder(context: Context?): AlertDialog.Builder? {
        val builder: AlertDialog.Builder
        if (VideoStatusBarColor.isHwBrand) {
            builder = AlertDialog.Builder(context)
        } else {
            // This is null when the context or its configuration is null, and that case falls
            // through to the light theme.
            val nightFlag = context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
            // The dark theme is used only in night mode on Android Q or later; earlier versions
            // get the light theme even at night.
            builder = if (nightFlag != null && nightFlag == Configuration.UI_MODE_NIGHT_YES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            } else {
                AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
            }
        }
        return builder
    }

    /**
     * 非华为手机使用默认padding，华为手机使用系统对话框padding
     */
    fun getDilaogPadding(activity: Context?): Int {
        // The default is 24dp in pixels. It is used as is on other brands, and it is also the
        // fallback when the theme lookup below fails.
        var padding = VideoUiHelper.dp2px(activity, DEFAULT_DIALOG_PADDING)
        if (!VideoStatusBarColor.isHwBrand) {
            return padding ?: 0
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                val typedValue = TypedValue()
                val displayMetrics = DisplayMetrics()
                // Resolves the theme's preferred dialog padding as a complex dimension;
                // complexToDimensionPixelSize then converts it to pixels using the display's
                // metrics.
                activity?.theme?.resolveAttribute(android.R.attr.dialogPreferredPadding, typedValue, true)
                val defaultDisplay = (activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                defaultDisplay?.run {
                    getMetrics(displayMetrics)
                    padding = TypedValue.complexToDimensionPixelSize(typedValue.data, displayMetrics)
                }
            }
        } catch (e: Exception) {
            // Any failure keeps the 24dp default, including a null activity that reaches the
            // WindowManager cast.
            Log.e("DialogUtil", "Exception")
        }
        return padding ?: 0
    }

    /**
     * 设置Dialog按钮文字
     */
    fun setButtonColorFont(mContext: Context, button: Button, text: String) {
        if (btnSpecialIdList.isEmpty() || TextUtils.isEmpty(text)) {
            return
        }
        for (id in btnSpecialIdList) {
            // The comparison is against the resolved string, so a match depends on the current
            // locale; the first match wins.
            if (text == mContext.getString(id)) {
                button.setTextColor(mContext.resources.getColor(R.color.hmos_dialog_color))
                return
            }
        }
    }

    /**
     *  Dialog设置，按钮字符全部大写
     */
    fun setButtonTextCap(mDialog: Dialog?) {
        if (mDialog == null) {
            return
        }
        // Dialogs that are not AlertDialogs are ignored. getButton can return null before the
        // dialog is created, hence the safe calls.
        val mAlertDialog = mDialog as? AlertDialog ?: return
        val positive = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positive?.isAllCaps = true
        val negative = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negative?.isAllCaps = true
        val neutral = mAlertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        neutral?.isAllCaps = true
    }
}
