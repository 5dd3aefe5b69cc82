/*
 * Builds a full-screen dialog from an inflated layout whose confirm button runs the listener it is
 * given. The dialog cannot be cancelled, so it closes only through code.
 */
package com.huawei.hms.mlsdk.livenessdetection.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class CustomDialogBuilder {
        private CustomDialog dialog;
        private android.view.View.OnClickListener clickListener;
        private View contentView;

        public CustomDialogBuilder(Context context) {
            dialog = new CustomDialog(context, 1896939972);
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout params passed to addContentView set the
            // size.
            contentView = inflater.inflate(1896677657, null);

            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public CustomDialogBuilder setClickListener(android.view.View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        /**
         * Each call returns the same dialog instance.
         */
        public CustomDialog create() {
            contentView.findViewById(R.id.btn_warning_sure).setVisibility(View.VISIBLE);
            // If no listener was set, clicking the button does nothing.
            contentView.findViewById(R.id.btn_warning_sure).setOnClickListener(clickListener);
            dialog.setContentView(contentView);
            // Back and outside touches are both blocked, so only the button listener or other code
            // can close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
