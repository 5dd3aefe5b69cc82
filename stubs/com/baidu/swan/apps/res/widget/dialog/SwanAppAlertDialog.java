// Stand-in for the swan SDK's SwanAppAlertDialog (outside code): a dialog around a custom view whose own buttons
// report to a DialogInterface.OnClickListener with the button's code.
package com.baidu.swan.apps.res.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.baidu.swan.apps.view.decorate.SwanAppDialogDecorate;

public class SwanAppAlertDialog extends Dialog {
    public SwanAppAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        private boolean mHideTitle;
        private int mBackgroundResource;
        private SwanAppAlertDialog mDialog;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder hideTitle(boolean hide) {
            mHideTitle = hide;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setDecorate(SwanAppDialogDecorate decorate) {
            return this;
        }

        public Builder setDialogLayoutBackgroundResource(int resId) {
            mBackgroundResource = resId;
            return this;
        }

        /** The dialog's own button row; the custom view brings its buttons, so none is added here. */
        public Builder setBtnsVisible(boolean visible) {
            return this;
        }

        public Builder removePadding() {
            return this;
        }

        public Builder setDividerVisible(boolean visible) {
            return this;
        }

        /** A click on the view reports which (a DialogInterface.BUTTON_* code or the caller's own) to the listener. */
        public Builder setButtonListener(View button, final int which, final DialogInterface.OnClickListener listener) {
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(create(), which);
                        }
                    }
                });
            }
            return this;
        }

        public SwanAppAlertDialog create() {
            if (mDialog == null) {
                mDialog = new SwanAppAlertDialog(mContext);
                if (mHideTitle) {
                    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                }
                if (mView != null) {
                    if (mBackgroundResource != 0) {
                        mView.setBackgroundResource(mBackgroundResource);
                    }
                    mDialog.setContentView(mView);
                }
            }
            return mDialog;
        }
    }
}
