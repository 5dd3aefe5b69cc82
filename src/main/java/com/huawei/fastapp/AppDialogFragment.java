/*
 * DialogFragment that builds an AppCompatDialog with the fragment's theme and then applies the
 * fragment's style itself. No-input, no-frame and no-title styles remove the title through
 * supportRequestWindowFeature, while a dialog of any other class is handed to the standard
 * DialogFragment setup.
 */
package com.huawei.fastapp;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

/**
 * app对话框的片段
 *
 */
public class AppDialogFragment extends DialogFragment {
    public AppDialogFragment() {
        super();
    }

    public AppDialogFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AppCompatDialog(getContext(), getTheme());
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        // Only an AppCompatDialog takes supportRequestWindowFeature, so any other dialog gets the
        // default handling unchanged.
        if (!(dialog instanceof AppCompatDialog)) {
            super.setupDialog(dialog, style);
            return;
        }

        AppCompatDialog dialogCompat = ((AppCompatDialog) dialog);
        switch (style) {
            case STYLE_NO_INPUT:
                // For STYLE_NO_INPUT the window is made neither focusable nor touchable before
                // falling into the title removal below.
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // STYLE_NO_INPUT 同样去掉标题
            case STYLE_NO_FRAME:
            case STYLE_NO_TITLE:
                dialogCompat.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
                break;
            // STYLE_NORMAL and any unknown style reach this branch and leave the window as it is.
            default:
        }
    }
}
