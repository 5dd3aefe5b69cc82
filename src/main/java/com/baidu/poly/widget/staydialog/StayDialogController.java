/*
 * Holds the settings for a dialog that asks whether to give up paying, and shows that dialog on
 * demand. setCloseDialogObject applies the JSON from its first call only (is_show_dialog,
 * dialog_txt, dialog_title), while setShowStayDialog can still change the flag at any time.
 * showStayDialog builds a CommonDialog from the stored title and content with two buttons. Each
 * button cancels the dialog, logs a statistics event and calls the callback. isShowStayDialog only
 * reports the flag, and showStayDialog does not check it, so the flag and the dialog are read and
 * shown independently. cancelStayDialog dismisses a dialog that is showing.
 */
package com.baidu.poly.widget.staydialog;

import android.app.Dialog;
import android.content.Context;

import com.baidu.poly.statistics.StatisticsData;
import com.baidu.poly.statistics.StatisticsUtil;
import com.baidu.poly.widget.CommonDialog;

import org.json.JSONObject;

/**
 *  @ Descrition StayDialog管理类
 */

public class StayDialogController {
    /**
     * Starts false, so no dialog is offered until the JSON sets is_show_dialog to 1 or
     * setShowStayDialog(true) is called.
     */
    private boolean isShowStayDialog = false;

    // 设置是否显示弹窗  只有第一次才会生效
    private volatile boolean isLoadNetData = true;
    // 弹窗提示文案
    private String content = "";
    /**
     * The empty content and this default title survive when the JSON omits dialog_txt or
     * dialog_title, because optString falls back to the current value.
     */
    private String title = "确定要放弃支付吗?";
    /**
     * 释放掉StayDialog
     */
    public void cancelStayDialog() {
        // Only a dialog that is showing is cancelled and released. A dialog that was already
        // dismissed keeps its reference until the next showStayDialog replaces it.
        if (mCommonDialog != null && mCommonDialog.isShowing()) {
            mCommonDialog.cancel();
            mCommonDialog = null;
        }
    }

    public boolean isShowStayDialog() {
        return isShowStayDialog;
    }

    public void setCloseDialogObject(JSONObject obj) {
        // 只有第一次才会生效
        if (isLoadNetData) {
            // The gate closes before the null check, so a null first argument still uses up the
            // one-time chance and leaves the defaults in place.
            isLoadNetData = false;
            if (obj != null) {
                // For example, {"is_show_dialog":1} enables the dialog, while 0, a missing key or
                // any other number disables it.
                isShowStayDialog = obj.optInt("is_show_dialog", 0) == 1;
                content = obj.optString("dialog_txt", content);
                title = obj.optString("dialog_title", title);
            }
        }
    }

    public void setShowStayDialog(boolean showStayDialog) {
        isShowStayDialog = showStayDialog;
    }

    /**
     * Holds the most recent dialog built by showStayDialog. It is set to null only by
     * cancelStayDialog, and only when that dialog is showing.
     */
    private CommonDialog mCommonDialog;

    /**
     * 显示弹窗
     */
    public void showStayDialog(Context context, final IStayResultCallBack callBack) {
        // Each call builds a new dialog and overwrites the reference. A dialog shown by an earlier
        // call is not cancelled here.
        mCommonDialog = new CommonDialog.Builder()
                .setTitleText(title)
                .setContentText(content)
                .setButtonEntity(new CommonDialog.ButtonViewEntity() {
                    @Override
                    public String getButtonText() {
                        return "放弃";
                    }

                    @Override
                    public CommonDialog.OnButtonClinckListener getClickListener() {
                        return new CommonDialog.OnButtonClinckListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                // Both buttons follow the same order: close the dialog, log the
                                // event, then notify the callback if one was given.
                                dialog.cancel();
                                // Both buttons share event id "221", and the type value tells them
                                // apart: 1 for give up here, 2 for continue paying below.
                                StatisticsUtil.event(new StatisticsData("221").addContent("type", 1));
                                if (callBack != null) {
                                    callBack.giveUpPay();
                                }
                            }
                        };
                    }
                }, new CommonDialog.ButtonViewEntity() {
                    @Override
                    public String getButtonText() {
                        return "继续支付";
                    }

                    @Override
                    public CommonDialog.OnButtonClinckListener getClickListener() {
                        return new CommonDialog.OnButtonClinckListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.cancel();
                                StatisticsUtil.event(new StatisticsData("221").addContent("type", 2));
                                if (callBack != null) {
                                    callBack.keepOnPay();
                                }
                            }
                        };
                    }
                })
                .build(context);
        // Touches outside the dialog do not dismiss it, so that kind of touch cannot skip both
        // buttons and their callbacks.
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.show();
    }
}
