/*
 * A lazily created singleton shows one non-cancelable, centered loading dialog with a transparent
 * background. Both showing and hiding are posted to a main-looper handler, so the UI work runs on
 * the main thread whichever thread calls them. Because posts run in order, a hideLoading after
 * showLoading dismisses the dialog that show created. Each new show first dismisses any dialog
 * that is still showing.
 */
package com.huawei.ascf.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class LoadingDialogHelper {
    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile LoadingDialogHelper instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    private LoadingDialogHelper() {
    }

    public static LoadingDialogHelper getInstance() {
        if (instance == null) {
            synchronized (LoadingDialogHelper.class) {
                if (instance == null) {
                    instance = new LoadingDialogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The message string is resolved on the calling thread before the post; a null context returns
     * without posting.
     */
    private void showLoadingWithResId(int resId, Context context) {
        if (context == null) {
            return;
        }
        String message = context.getString(resId);
        showLoadingOnMainThread(message, context);
    }

    private void showLoadingOnMainThread(String message, Context context) {
        // 主线程运行逻辑，避免子线程操作UI组件
        mainHandler.post(() -> createAndShowDialog(context, message));
    }

    private void createAndShowDialog(Context context, String message) {
        // 保证弹框唯一性，提前销毁旧实例
        dismissDialog();
        if (context == null) {
            return;
        }

        dialog = new Dialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.lay_loading, null);
        TextView loadingText = contentView.findViewById(R.id.loading_text);
        loadingText.setText(message);

        dialog.setContentView(contentView);

        // 获取窗口配置并强制设置居中
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.x = 0;
            lp.y = 0;
            lp.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            // 强制背景透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Back presses and outside touches cannot close the dialog, so only hideLoading removes
        // it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The reference is cleared only when the dialog is showing; a dialog that is not showing stays
     * referenced.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showLoading(Context context) {
        showLoadingWithResId(R.string.loading, context);
    }

    public void hideLoading() {
        mainHandler.post(this::dismissDialog);
    }
}
