/*
 * Shows the sign dialog without an activity of its own. showProtocol stores the home country in a
 * static field, creates a fresh instance and shows through ShowProtocolDialogHelper. The agree and
 * reject callbacks record the result through doSignResult and then forward it to the caller's
 * handler. dismissProtocol reads the same static country, so it targets the country from the
 * latest showProtocol call.
 */
package com.huawei.appgallery.agreementimpl.ui;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.ProtocolHandler;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.protocol.IProtocolResult;
import com.huawei.appgallery.agreementimpl.impl.protocol.ShowProtocolDialogHelper;
import com.huawei.appgallery.agreementimpl.impl.service.ProtocolQueryTask;
import com.huawei.appgallery.agreementimpl.impl.service.ProtocolReportTask;
import com.huawei.appgallery.agreementimpl.impl.storage.AgreementHistoryManager;
import com.huawei.appgallery.agreementimpl.impl.storage.ProtocolCacheManager;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;

/**
 * Display Sign Protocol
 */
public class ShowTermsDialog {
    public static final String TAG = "ShowTermsDialog";

    /**
     * Shared by all instances and by dismissProtocol; empty until the first showProtocol call, and
     * each call overwrites it.
     */
    public static String sHomeCountry = "";

    /**
     * Stays false unless a non-null protocol reports signing for the user.
     */
    public boolean mIsSignForUser;
    public ITermsActivityProtocol mProtocol;

    public static void dismissProtocol(Activity activity) {
        ShowProtocolDialogHelper.getInstance().dismiss(activity, sHomeCountry);
    }

    /**
     * The device flag is always written, the user flag only for user signing, and the report only
     * when the user signed and agreed. The query task runs only after the report callback gives
     * true.
     */
    private void doSignResult(boolean isSigned) {
        AgreementLog.LOG.i(TAG, "doSignResult, isSigned: " + isSigned
            + ", isSignForUser: " + mIsSignForUser);

        if (isSigned) {
            AgreementHistoryManager manager = new AgreementHistoryManager();
            manager.onAgree();
        }

        // Both outcomes are stored, so a rejection overwrites an earlier agreement for this home
        // country.
        ProtocolCacheManager.setSignedForDevice(sHomeCountry, isSigned);
        if (mIsSignForUser) {
            ProtocolCacheManager.setSignedForUser(sHomeCountry, isSigned);

            // If the user consents successfully, report the consent record to the server.
            if (isSigned) {
                ProtocolReportTask reportTask = new ProtocolReportTask(true);
                reportTask.setCallback((task, result) -> {
                    if (result) {
                        new ProtocolQueryTask().execute();
                    }
                });
                reportTask.execute();
            }
        }
    }

    /**
     * Show protocol Dialog
     *
     * @param activity Activity
     * @param protocol Protocol, may be null
     * @param handler callback
     */
    public static void showProtocol(Activity activity,
            @Nullable ITermsActivityProtocol protocol, ProtocolHandler handler) {
        // Set before the dialog is shown so that doSignResult and dismissProtocol use this
        // country.
        sHomeCountry = AgreementHomeCountryUtil.getHomeCountry();
        ShowTermsDialog dialog = new ShowTermsDialog();
        dialog.showProtocol0(activity, protocol, handler);

    }

    private void show(Activity activity, @Nullable ITermsActivityProtocol protocol, IProtocolResult callback) {
        ShowProtocolDialogHelper.getInstance().showProtocol(sHomeCountry, activity, protocol,
            AgreementInfoManager.getHelper().getAgreementPageInfo(),
            null, callback);
    }

    private void showProtocol0(Activity activity, @Nullable ITermsActivityProtocol protocol, ProtocolHandler handler) {
        mProtocol = protocol;
        if (mProtocol != null) {
            mIsSignForUser = mProtocol.isSignForUser();
        }

        show(activity, protocol, new IProtocolResult() {
            @Override
            public void onResultAgree() {
                // The result is recorded before the handler is told, so the cache is already
                // updated when agreeResult runs.
                doSignResult(true);
                handler.agreeResult(true);
            }

            @Override
            public void onResultReject() {
                doSignResult(false);
                handler.agreeResult(false);
            }
        });
    }
}
