/*
 * Shows a non-cancelable progress dialog with an optional message line, either as a plain instance
 * or as the one shared through getInstance and dismissInstance. onCreate inflates the layout,
 * finds the message view and applies the touch flags that setTouchPassthrough controls through the
 * same runnable. show and isShowing log and swallow exceptions instead of throwing. The back key
 * dismisses the dialog and reports it to an OnDismissWithBackListener.
 */
package com.huawei.ascf.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.ascf.common.trace.AscfTrace;

import java.lang.ref.WeakReference;

/**
 * Common loading dialog.
 */
public class LoadingDialog extends AlertDialog {
    private boolean touchPassthrough = false;

    /**
     * Weak, so the shared dialog can be collected once no caller holds it; getInstance then builds
     * a new one.
     */
    private static WeakReference<LoadingDialog> instance = null;

    private OnDismissWithBackListener dismissListener;

    /**
     * With touchPassthrough false both flags are set, so touches outside the dialog reach the
     * windows behind it and the dialog gets an outside-touch event; with true both are cleared.
     * setAttributes pushes the changed flags to the window.
     */
    private final Runnable flagsUpdater = () -> {
        Window window = getWindow();
        if (window != null) {
            if (touchPassthrough) {
                window.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                window.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            } else {
                window.getAttributes().flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                window.getAttributes().flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            }
            window.setAttributes(window.getAttributes());
        }
    };

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.DialogProgressStyle);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean isShowing() {
        try {
            return super.isShowing();
        } catch (Exception e) {
            AscfTrace.e("LoadingDialog", e);
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ascf_share_progress_container);
        messageView = findViewById(R.id.progress_message);
        Window window = getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }
        // Applied after the content and window type are set, so the current touchPassthrough value
        // holds when the dialog first appears.
        flagsUpdater.run();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because the dialog is not cancelable, back is handled here: it dismisses, notifies the
        // listener and consumes the key, while other keys take the default path.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isShowing()) {
            dismiss();
            if (dismissListener != null) {
                dismissListener.onDismissWithBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            AscfTrace.e("LoadingDialog", e);
        }
    }

    public void setTouchPassthrough(boolean touchPassthrough) {
        this.touchPassthrough = touchPassthrough;
        this.flagsUpdater.run();
    }

    /**
     * Shows the dialog; the message line is hidden when the message is empty.
     *
     * @param message message.
     */
    public void showMessage(String message) {
        // show must come first: the first show runs onCreate, which assigns messageView, and that
        // field is null until then.
        this.show();
        // Null or empty hides the line and clears text left from a previous call.
        if (TextUtils.isEmpty(message)) {
            this.messageView.setVisibility(View.GONE);
            messageView.setText("");
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public void setDismissListener(OnDismissWithBackListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Returns the shared dialog, creating a new one if none is held.
     *
     * @param context Context.
     * @return LoadingDialog.
     */
    public static LoadingDialog getInstance(Context context) {
        // A dialog is built only when none is held or the old one was collected; otherwise the
        // context argument is ignored and the existing dialog is returned.
        if ((instance == null) || (instance.get() == null)) {
            instance = new WeakReference<>(new LoadingDialog(context));
        }

        return instance.get();
    }

    /**
     * Dismisses the shared dialog if it is showing.
     */
    public static void dismissInstance() {
        LoadingDialog dialog = null;
        if (instance != null) {
            dialog = instance.get();
        }

        // Nothing happens unless the held dialog is showing; a held but hidden dialog keeps its
        // reference and is returned by the next getInstance.
        if ((dialog != null) && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                AscfTrace.e("LoadingDialog", e.getMessage());
            }
            instance = null;
        }
    }

    public interface OnDismissWithBackListener {
        void onDismissWithBack();
    }
}
