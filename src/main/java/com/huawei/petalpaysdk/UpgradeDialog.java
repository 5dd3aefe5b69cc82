/*
 * Shows a bottom-anchored dialog asking the user to install the wallet or cancel. message,
 * installText and cancelText are read in onCreate, which Dialog runs on first show, so they must
 * be set beforehand; an empty button text hides that button. onContentChanged, triggered by
 * setContentView, sizes and positions the window. Taps go to InstallClickListener and
 * CancelClickListener, which read callback as an UpgradeDialogCallback.
 */
package com.huawei.petalpaysdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * 提醒用户安装或更新Wallet的弹窗
 */
public class UpgradeDialog extends Dialog {
    /**
     * dialog log tag.
     */
    public static final String TAG = "l";

    public Button cancelButton;
    public Button installButton;
    public TextView titleView;
    public TextView messageView;
    public String message;
    public String cancelText;
    public String installText;
    public DialogCallback callback;

    public UpgradeDialog(Context context) {
        super(context, 1896940023);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        PayLog.logInfo(TAG, "onContentChanged called", false);

        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            // Vertical offset from the bottom edge, taken from the same dimension resource used
            // below as the side margin.
            params.y = getContext().getResources().getDimensionPixelSize(1896286260);
            Context widthContext = getContext();
            DisplayMetrics widthMetrics = new DisplayMetrics();
            ((WindowManager) widthContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(widthMetrics);
            int widthPixels = widthMetrics.widthPixels;
            Context heightContext = getContext();
            DisplayMetrics heightMetrics = new DisplayMetrics();
            ((WindowManager) heightContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(heightMetrics);
            int heightPixels = heightMetrics.heightPixels;
            // Landscape (width greater than height) uses 85% of the height; otherwise the screen
            // width minus the margin on both sides. Example: 1080x2340 with a 48 px margin gives
            // 1080 - 96 = 984; 2340x1080 gives (int)(1080 * 0.85) = 918.
            int width = widthPixels > heightPixels ? (int) (heightPixels * 0.85)
                    : widthPixels - getContext().getResources().getDimensionPixelSize(1896286260) * 2;
            params.width = width;
            window.setAttributes(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if it is called
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(1896677623);

        // Back presses and outside touches do not dismiss the dialog; the button listeners do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        cancelButton = findViewById(R.id.btn_negative);
        installButton = findViewById(R.id.btn_logo);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);

        // no title is ever set, so the title view stays hidden
        if (!TextUtils.isEmpty(null)) {
            titleView.setText(null);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // An empty message leaves whatever text the layout already defines.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        if (!TextUtils.isEmpty(installText)) {
            installButton.setText(installText);
        } else {
            installButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        // Both listeners read callback at click time, so it may be set any time before the user
        // taps.
        installButton.setOnClickListener(new InstallClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    public void show() {
        PayLog.logInfo(TAG, "dialog show", false);
        super.show();
    }

    public interface DialogCallback {
    }
}
