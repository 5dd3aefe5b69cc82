/*
 * Copies an ActivityDialogBuilder's title, content, custom layout id and its three button
 * parameter sets into a Bundle, and reads them back into a builder when the dialog is recreated.
 * Views and listeners cannot go into a Bundle, so saveBundle stores only a flag saying whether a
 * custom view or its init listener existed. revertDataFromBundle restores the plain fields first.
 * It then dismisses the dialog when that flag was set but the builder it receives has neither of
 * them.
 */
package com.huawei.appgallery.ui.dialog.impl;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.appgallery.ui.dialog.impl.activity.ActivityDialogBuilder;
import com.huawei.appgallery.ui.dialog.impl.activity.ButtonParams;

/**
 * 使用此类保存数据和恢复数据
 *
 */
final class SaveAndRevertDlgData {

    public static final String DLG_TITLE = "title";

    public static final String DLG_CONTENT = "content";

    /**
     * The value stored under this key is true when either a custom view or an init listener was
     * set, not only a listener.
     */
    public static final String HAS_CUSTOM_VIEW = "hasListener";

    public static final String DLG_LAYOUT_ID = "layoutId";

    /**
     * Prefix joined with a DialogInterface button constant, which gives one key per button.
     */
    public static final String BTN_KEY = "btn_key";

    public SaveAndRevertDlgData() {
    }

    /**
     * putSerializable accepts each ButtonParams because that type is Serializable, as the cast in
     * revertDataFromBundle relies on.
     */
    public static void saveBundle(ActivityDialogBuilder builder, Bundle bundle) {
        //保存标题与内容
        bundle.putString(DLG_TITLE, builder.mTitle);
        bundle.putString(DLG_CONTENT, builder.mContent);

        //提供外部扩展的自定义布局接口
        bundle.putInt(DLG_LAYOUT_ID, builder.mCustomViewLayoutId);
        // Only the presence of these objects is kept; revertDataFromBundle compares it with the
        // builder it is given.
        bundle.putBoolean(HAS_CUSTOM_VIEW,
            builder.onCustomViewInitListener != null || builder.mCustomView != null);

        //保存对话框按钮参数
        bundle.putSerializable(BTN_KEY + DialogInterface.BUTTON_NEGATIVE,
            builder.btnParamsMap.get(DialogInterface.BUTTON_NEGATIVE));
        bundle.putSerializable(BTN_KEY + DialogInterface.BUTTON_POSITIVE,
            builder.btnParamsMap.get(DialogInterface.BUTTON_POSITIVE));
        bundle.putSerializable(BTN_KEY + DialogInterface.BUTTON_NEUTRAL,
            builder.btnParamsMap.get(DialogInterface.BUTTON_NEUTRAL));
    }

    /**
     * Overwrites the builder's fields with what saveBundle stored. Missing keys give null, or 0
     * for the layout id, and a missing button entry puts null into btnParamsMap.
     */
    public static void revertDataFromBundle(AGFragmentDialog fragmentDialog,
        ActivityDialogBuilder builder,
        @NonNull Bundle bundle) {
        //恢复标题与内容
        builder.mTitle = bundle.getString(DLG_TITLE);
        builder.mContent = bundle.getString(DLG_CONTENT);

        //恢复提供外部扩展的自定义布局接口
        builder.mCustomViewLayoutId = bundle.getInt(DLG_LAYOUT_ID);

        //恢复对话框按钮参数
        builder.btnParamsMap.put(DialogInterface.BUTTON_NEGATIVE,
            (ButtonParams) bundle.getSerializable(BTN_KEY + DialogInterface.BUTTON_NEGATIVE));
        builder.btnParamsMap.put(DialogInterface.BUTTON_POSITIVE,
            (ButtonParams) bundle.getSerializable(BTN_KEY + DialogInterface.BUTTON_POSITIVE));
        builder.btnParamsMap.put(DialogInterface.BUTTON_NEUTRAL,
            (ButtonParams) bundle.getSerializable(BTN_KEY + DialogInterface.BUTTON_NEUTRAL));

        //如果原先的对话框有监听事件，而现在的监听已经为空了，则直接关闭对话框
        if (bundle.getBoolean(HAS_CUSTOM_VIEW) && builder.onCustomViewInitListener == null
            && builder.mCustomView == null) {
            // The saved flag says a custom view existed, but the builder has nothing left to build
            // it from, so the dialog is closed.
            fragmentDialog.dismissDialog();
        }
    }

}
