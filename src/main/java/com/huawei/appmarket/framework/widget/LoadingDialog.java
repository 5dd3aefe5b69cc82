/*
 * An alert dialog with a progress bar and tip text, inflated once in the constructor. show and
 * dismiss act only while the stored context, used as an Activity, is not finishing; otherwise show
 * logs the state instead. showDelayed posts a message that shows the dialog after the delay unless
 * it is already visible or the activity is destroyed, and cancelShow removes pending messages, so
 * a short operation can finish before the dialog ever appears. Cutout full-screen layout is
 * applied at construction and again after each show.
 */
package com.huawei.appmarket.framework.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.fastapp.StringUtils2;
import com.huawei.fastapp.app.utils.ActivityUtils;

/**
 * 加载框
 */
public class LoadingDialog extends AlertDialog {
    private static final String TAG = "LoadingDialog";
    private ProgressBar progressBar;
    private TextView tipsText;

    /**
     * Kept to check whether the owning Activity is finishing; show and dismiss cast it to
     * Activity.
     */
    private Context context;

    /**
     * Starts empty, so the tip shows nothing until setLoadingText gets a non-blank value.
     */
    private String loadingText = "";

    private static final int MSG_SHOW = 1;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.loading_dialog, null);
        this.setView(view);

        progressBar = view.findViewById(R.id.loading_light);
        tipsText = view.findViewById(R.id.loading_tips_text);
        tipsText.setText(loadingText);

    }

    /**
     * Blank input is ignored and the previous text remains; a non-blank value is both stored and
     * shown.
     */
    public void setLoadingText(String loadingText) {
        if (!StringUtils2.isBlank(loadingText)) {
            this.loadingText = loadingText;
            tipsText.setText(this.loadingText);
        }
    }

    /**
     * Checks only for emptiness, so whitespace is shown, and loadingText is left unchanged.
     */
    public void setTipsText(String text) {
        if (!StringUtils2.isEmpty(text) && tipsText != null) {
            tipsText.setText(text);
        }
    }

    @Override
    public void dismiss() {
        // On a finishing activity the dismiss is skipped and the dialog is left as is.
        if (context != null && !((Activity) context).isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                // Exceptions while showing are logged and swallowed; the progress bar is still
                // made visible.
                super.show();
                CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
            } catch (Exception e) {
                AppLogger.printErrorWithThrowable(TAG, "show dlg error, e: ",e);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            AppLogger.printError(TAG, "show dlg error, context = " + context + ", mContext.isFinishing is "
                + (context == null ? "context == null" : ((Activity) context).isFinishing()));
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler showHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW) {
                // A visible dialog is not shown again, so several queued messages lead to one
                // show.
                if (!isShowing()) {
                    if (!ActivityUtils.isActivityDestroyed(LoadingDialog.this.context)) {
                        try {
                            show();
                            CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
                        } catch (Exception ex) {
                            AppLogger.printError(TAG, "handleMessage, ex = " + ex.toString());
                        }
                    }
                }
            }
        }
    };

    /**
     * Each call queues another message; cancelShow removes every pending one at once.
     */
    public void showDelayed(long delaymillis) {
        showHandler.sendMessageDelayed(showHandler.obtainMessage(MSG_SHOW), delaymillis);
    }

    public void cancelShow() {
        showHandler.removeMessages(MSG_SHOW);
    }
}
