package com.huawei.appgallery.foundation.ui.framework.widget.dialog.dialogactivity;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Callbacks a DialogActivity.Builder hands to DialogActivity. OnClickListener receives the shown
 * AlertDialog and its Builder. ActivityLifeListener.onCreate runs only once a Builder was found
 * and the dialog created; onDestroy runs on every destroy that had a Builder.
 */
public interface DialogListener {

    /**
     * 使用DialogActivity显示AlertDialog时的回调接口
     */
    interface OnClickListener {
        /**
         * 点击某个按钮
         *
         * @param dialog
         *            弹出的Dialog实例
         * @param builder
         *            Dialog的Builder
         * @param which
         *            按下的按钮，取值{@link android.content.DialogInterface#BUTTON_POSITIVE},
         *            {@link android.content.DialogInterface#BUTTON_NEGATIVE}，
         *            {@link android.content.DialogInterface#BUTTON_NEUTRAL}
         */
        void onClick(AlertDialog dialog, DialogActivity.Builder builder, int which);
    }

    /**
     * 用于添加自定义弹出框的View，需要在DialogActivity销毁时回收，可以通过{@code ActivityLifeListener#onDestroy}来进行回收
     */
    interface ActivityLifeListener {
        /**
         * DialogActivity 的 onCreate 回调
         *
         * @param activity 注册进来的 DialogActivity
         */
        void onCreate(Activity activity);

        /**
         * DialogActivity 的 onDestroy 回调
         *
         * @param activity 注册进来的 DialogActivity
         */
        void onDestroy(Activity activity);
    }
}
