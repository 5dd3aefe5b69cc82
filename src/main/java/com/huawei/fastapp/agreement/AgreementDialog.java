/*
 * Shows a two-button privacy dialog for one request at a time and reports the outcome to an
 * ActivityActionHandler on the main thread. startAgreement stores the activity, callback and
 * AccountInfo as the pending request. The button callbacks set agreement status 0 for agree and 2
 * for decline or error. dispatchResult clears the stored references before posting the result. A
 * new request while one is pending first completes the old one with status 5, and an unusable
 * activity yields status 3 at once.
 */
package com.huawei.fastapp.agreement;

import com.huawei.fastapp.app.protocol.PolicyWebviewActivity;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.fastapp.AccountInfo;
import com.huawei.fastapp.ActivityActionHandler;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.ClickableSpanUtil;

public class AgreementDialog {
    public static final String TAG = "AgreementDialog";

    public Activity activity;

    public ActivityActionHandler callback;

    /**
     * The request the visible dialog belongs to; callbacks whose AccountInfo is not this exact
     * object are ignored.
     */
    private AccountInfo pendingInfo;

    /**
     * Captures handler and activity before clearing, so a startAgreement called from onResult sees
     * no pending request, while the handler still gets the activity it was started with. A null
     * handler drops the result.
     */
    public final void dispatchResult(final AccountInfo accountInfo) {
        final ActivityActionHandler handler = this.callback;
        final Activity currentActivity = this.activity;
        this.clearReferences();
        if (handler != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(currentActivity, accountInfo);
                }
            });
        }
    }

    /**
     * Every link in the text opens the privacy statement for the given country, whatever its type.
     */
    public final View createDialogView(Activity activity, final String country) {
        View contentView = LayoutInflater.from(activity).inflate(1896677695, null);
        TextView protocolTextView = contentView.findViewById(1896481677);
        String privacyText = activity.getResources().getString(1897005704);
        ClickableSpanUtil.setClickableText(activity, protocolTextView, privacyText, new ClickableSpanUtil.LinkClickListener() {
            @Override
            public void onLinkClick(String linkType) {
                PolicyWebviewActivity.startPrivacyStatement(activity, country, "");
            }
        });
        return contentView;
    }

    public final void onDisagree(AccountInfo accountInfo) {
        accountInfo.setAgreementStatus(2);
        accountInfo.setMessage((String)null);
        this.dispatchResult(accountInfo);
    }

    public final void onAgree(AccountInfo accountInfo) {
        accountInfo.setAgreementStatus(0);
        accountInfo.setMessage((String)null);
        this.dispatchResult(accountInfo);
    }

    public final void clearReferences() {
        this.callback = null;
        this.activity = null;
        this.pendingInfo = null;
    }

    public void startAgreement(Activity activity, String country, AccountInfo accountInfo, ActivityActionHandler callback) {
        // A dialog still pending is finished with status 5 before the new request replaces it.
        if (this.activity != null) {
            this.pendingInfo.setAgreementStatus(5);
            this.dispatchResult(this.pendingInfo);
        }

        String currentCountryCode = accountInfo.getCountry();
        new StringBuilder().append("startAgreement:agreement dialog=").append(currentCountryCode);
        this.callback = callback;
        this.activity = activity;
        this.pendingInfo = accountInfo;
        if (activity != null && !activity.isFinishing() && !this.activity.isDestroyed()) {
            String dialogTitle = activity.getResources().getString(1897005706);
            String positiveButtonText = activity.getResources().getString(1897006576);
            String negativeButtonText = activity.getResources().getString(1897005782);
            View contentView = this.createDialogView(this.activity, currentCountryCode);
            TwoBtnDialog twoBtnDialog = new TwoBtnDialog();
            twoBtnDialog.show(activity, dialogTitle, (String)null, contentView, positiveButtonText, negativeButtonText, new TwoBtnDialog.TwoBtnCallback() {
                @Override
                public void onError(int code) {
                    new StringBuilder().append("startAgreement: cancel:").append(code);
                    // The identity check drops callbacks from a dialog that a later startAgreement
                    // has already replaced.
                    if (AgreementDialog.this.pendingInfo != accountInfo) {
                        return;
                    }
                    AgreementDialog.this.onDisagree(accountInfo);
                }

                @Override
                public boolean onPositive() {
                    if (AgreementDialog.this.pendingInfo != accountInfo) {
                        return false;
                    }
                    AgreementDialog.this.onAgree(accountInfo);
                    return false;
                }

                @Override
                public boolean onNegative() {
                    if (AgreementDialog.this.pendingInfo != accountInfo) {
                        return false;
                    }
                    AgreementDialog.this.onDisagree(accountInfo);
                    return false;
                }

                @Override
                public void onDismiss() {
                }
            });
        } else {
            // A null, finishing or destroyed activity cannot show the dialog, so status 3 is
            // reported right away.
            accountInfo.setAgreementStatus(3);
            this.dispatchResult(accountInfo);
        }

    }
}
