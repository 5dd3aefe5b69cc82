/*
 * Shows a network prompt before video playback and reports the user's choice through
 * EduVideoNetChangeCallBack. show builds the dialog lazily with initView, which looks up an
 * ISingleCheckBoxDialog implementation, fills in its texts and attaches its listeners; later show
 * calls reuse that dialog. Two companion flags are shared by all instances: isAgreeAutoPlay
 * records consent to play, and isDialogShowing keeps a second prompt from opening while one is up.
 * The positive button grants consent, may save the checkbox choice through PlayUtil and calls
 * continuePlaying, while the negative button and cancel clear consent and call onCancel.
 */
package com.huawei.appgallery.videokit.impl.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent

import com.huawei.appgallery.ui.dialog.api.ISingleCheckBoxDialog
import com.huawei.appgallery.videokit.R
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoEntireManager
import com.huawei.appgallery.videokit.impl.util.PlayUtil
import com.huawei.fastapp.NetworkTypes
import com.huawei.hmf.repository.ComponentRepository

/**
 * 类VideoNetChangeDialog的实现描述：播放视频时网络提示框
 */
class VideoNetChangeDialog {
    companion object {
        const val DIALOG_NAME = "video.clickStartPlay"
        private const val TAG = "VideoNetChangeDialog"
        private const val wi_fi_str = "Wi-Fi"

        /**
         * It lives in the companion, so consent given in one dialog is what every caller of
         * isAgreeAutoPlay sees.
         */
        private var isAgreeAutoPlay = false

        private var isDialogShowing = false

        /**
         * 是否同意自动播放
         *
         * @return isAgreeAutoPlay
         */
        fun isAgreeAutoPlay(): Boolean {
            return isAgreeAutoPlay
        }

        /**
         * 设置是否同意自动播放
         *
         * @param agree
         */
        fun setAgreeAutoPlay(agree: Boolean) {
            isAgreeAutoPlay = agree
        }

        /**
         * dialog弹框是否在show
         *
         * @param isDialogShowing
         */
        fun setIsDialogShowing(isDialogShowing: Boolean) {
            this.isDialogShowing = isDialogShowing
        }


        /**
         * 是否需要加入网络dialog提示
         *
         * @param context
         * @return true需要弹框，false不需要
         */
        fun isNeedShowDialog(context: Context?): Boolean {
            // Any stored status other than 0 means the prompt is still wanted; the positive button
            // stores 0 when the checkbox is ticked.
            return PlayUtil.getVideoSettingStatus(context) != 0
        }

        /**
         * 清除网络dialog选择状态
         */
        fun resetIsAgreeAtoPlay() {
            // Clearing both shared flags lets the next show open the prompt again, and playback
            // then needs fresh consent.
            setAgreeAutoPlay(false)
            isDialogShowing = false
        }
    }

    private var dialog: ISingleCheckBoxDialog? = null
    private var checkBoxText: String? = null
    private var newCheckBoxText: String? = null
    private var netWorkText: String? = null
    private var newNetWorkText: String? = null
    private var isChecked = false
    private var callBack: EduVideoNetChangeCallBack? = null

    private var mContext: Context? = null
    var wifiWLanStr: String? = null
        set(value) {
            field = value
            if (value == null) {
                return
            }
            newCheckBoxText = checkBoxText?.replace(wi_fi_str, value)
            newNetWorkText = netWorkText?.replace(wi_fi_str, value)
        }

    constructor() {}

    constructor(context: Context?) {
        mContext = context
    }

    constructor(context: Context?, wifiWLanStr: String?) {
        mContext = context
        this.wifiWLanStr = wifiWLanStr
    }

    private fun initView() {
        // Runs on the first show; everything after this lookup fills in texts and listeners on the
        // dialog that was found.
        dialog = ComponentRepository.getRepository().lookup("AGDialog")
            .create(ISingleCheckBoxDialog::class.java)
        checkBoxText = mContext?.getString(R.string.commonkit_dialogview_remind)
        newCheckBoxText = checkBoxText
        if (wifiWLanStr != null) {
            newCheckBoxText =
                newCheckBoxText?.replace(wi_fi_str, wifiWLanStr ?: "")
        }
        // A hotspot Wi-Fi connection gets the continue-play tip, and any other network gets the
        // network-change text.
        netWorkText =
            if (NetworkTypes.isHotspotWifi(mContext)) mContext?.getString(R.string.videokit_continue_play_content_tips) else mContext?.getString(R.string.videokit_play_net_change_content_google)
        newNetWorkText = netWorkText
        if (wifiWLanStr != null) {
            newNetWorkText =
                newNetWorkText?.replace(wi_fi_str, wifiWLanStr ?: "")
        }
        dialog?.setContent(newNetWorkText)
        dialog?.setCheckBoxText(newCheckBoxText)
        mContext?.getString(R.string.videokit_pause_cancel)?.let {
            dialog?.setButtonText(DialogInterface.BUTTON_NEGATIVE,
                it
            )
        }
        mContext?.getString(R.string.videokit_play_continue)?.let {
            dialog?.setButtonText(DialogInterface.BUTTON_POSITIVE,
                it
            )
        }
        // The back key is consumed here: it dismisses the dialog by name and calls onCancel, but
        // leaves isAgreeAutoPlay as it is.
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog1: DialogInterface?, keyCode: Int, event: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog?.dismissDialog(DIALOG_NAME)
                VideoKitLog.LOG.i(TAG, "OnKeyDown callBack onCancel")
                callBack?.onCancel()
                return@OnKeyListener true
            }
            false
        })
        dialog?.setOnDismissListener { dialog ->
            VideoKitLog.LOG.d(TAG, "dialog dismiss")
            setIsDialogShowing(false)
        }
        dialog?.setOnCancelListener { dialog: DialogInterface? ->
            setAgreeAutoPlay(false)
            setIsDialogShowing(false)
            callBack?.onCancel()
            VideoKitLog.LOG.i(TAG, "VideoNetChangeDialog cancel to play")
        }
        // The checkbox state is only remembered here and takes effect when the positive button is
        // pressed.
        dialog?.setOnCheckedChangeListener { button, isChecked ->
            this@VideoNetChangeDialog.isChecked = isChecked
        }
        dialog?.setOnClickListener { activity: Activity?, dlg: DialogInterface?, which: Int ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    setAgreeAutoPlay(true)
                    setIsDialogShowing(false)
                    // Storing 0 makes isNeedShowDialog return false from then on.
                    if (isChecked) {
                        PlayUtil.setVideoSettingStatus(mContext, 0)
                    }
                    VideoKitLog.LOG.i(TAG, "callBack continuePlaying")
                    callBack?.continuePlaying()
                    // Consent is set before continuePlaying so the callback can see it, and unless
                    // isOnlyAgreeOne holds it is cleared right after that call.
                    if (!VideoEntireManager.isOnlyAgreeOne()) {
                        setAgreeAutoPlay(false)
                    }
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    setAgreeAutoPlay(false)
                    setIsDialogShowing(false)
                    callBack?.onCancel()
                    VideoKitLog.LOG.i(TAG, "VideoNetChangeDialog cancel to play")
                }
            }
        }
    }

    /**
     * 监听器，网络变化dialog按钮
     *
     * @param callBack
     */
    fun setOnclickListener(callBack: EduVideoNetChangeCallBack?) {
        this.callBack = callBack
    }

    /**
     * 显示 Dialog
     */
    fun show() {
        // If the lookup gives no dialog, this call shows nothing and the next show tries initView
        // again.
        if (dialog == null) {
            initView()
        }
        if (dialog != null) {
            // Both the shared flag, which any instance can set, and the dialog's own state for
            // DIALOG_NAME must be clear before the dialog is shown.
            if (!isDialogShowing && dialog?.isShowing(DIALOG_NAME) != true) {
                VideoKitLog.LOG.i(TAG, "dialog show")
                dialog?.show(mContext, DIALOG_NAME)
                setIsDialogShowing(true)
            } else {
                VideoKitLog.LOG.i(TAG, "dialog is showing")
            }
        }
    }

    /**
     * 监听视频控制器接口
     */
    interface EduVideoNetChangeCallBack {
        /**
         * 取消播放
         */
        fun onCancel()

        /**
         * 继续播放
         */
        fun continuePlaying()
    }
}
