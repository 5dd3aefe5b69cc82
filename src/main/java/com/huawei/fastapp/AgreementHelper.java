package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.fastapp.agreement.SingleBtnDialog;

/**
 * The agreement screen's confirmation after the user declined the agreement: the app can't be used without it,
 * and the one button leads on to the exit that the caller makes.
 */
public final class AgreementHelper {
    private AgreementHelper() {
    }

    /**
     * Shows the notice on the activity; the callback gets the dialog's code (0 for the button, else how the dialog
     * ended), so every outcome reaches it.
     */
    public static void showDisagreeConfirm(Activity activity, final ValueCallback2<Integer> callback) {
        String message = activity.getResources().getString(R.string.start_agreement_disagree_notice);
        String button = activity.getResources().getString(R.string.confirm);
        new SingleBtnDialog().showMessageDialog(activity, message, button, new SingleBtnDialog.SingleBtnCallback() {
            @Override
            public void onResult(int action) {
                callback.accept(action);
            }

            @Override
            public void onConfirm() {
                callback.accept(SingleBtnDialog.SingleBtnCallback.CODE_CONFIRM);
            }
        });
    }
}
