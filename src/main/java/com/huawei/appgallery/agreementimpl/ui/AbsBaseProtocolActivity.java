/*
 * Base screen that hosts a protocol dialog and turns the user's answer into stored sign state and
 * a result notification. A dialog click, the back key, or, for service type 99, leaving without
 * answering each end in ProtocolTrigger.notifyResult followed by finish. mHasClicked records that
 * an answer was given, so the pause caused by finish does not report a second, negative result.
 * Subclasses supply the dialog type, which decides both history recording and the type sent to the
 * trigger.
 */
package com.huawei.appgallery.agreementimpl.ui;

import android.view.KeyEvent;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.IProtocolDlgClickListener;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.ProtocolDialogBase;
import com.huawei.appgallery.agreementimpl.impl.protocol.observer.ProtocolTrigger;
import com.huawei.appgallery.agreementimpl.impl.service.ProtocolQueryTask;
import com.huawei.appgallery.agreementimpl.impl.service.ProtocolReportTask;
import com.huawei.appgallery.agreementimpl.impl.storage.AgreementHistoryManager;
import com.huawei.appgallery.agreementimpl.impl.storage.ProtocolCacheManager;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;
import com.huawei.appgallery.agreementimpl.view.activity.AbstractBaseActivity;
import com.huawei.hmf.services.ui.ActivityModuleDelegate;

public abstract class AbsBaseProtocolActivity extends AbstractBaseActivity
        implements IProtocolDlgClickListener {
    public ActivityModuleDelegate mDelegate = ActivityModuleDelegate.create(this);

    public ProtocolDialogBase dialog;

    public int mViewType;

    public String mHomeCountry;

    public int mServiceType;

    public String dialogId;

    public OnKeyUpListener onKeyUpListener;

    /**
     * Must be set before doSignResult runs, because its finish leads to onPause, which checks this
     * flag.
     */
    public boolean mHasClicked = false;

    public boolean mIsSignForUser;

    abstract public ProtocolDialogBase.Type getDialogType();

    abstract public String getTag();

    /**
     * Persists the answer and closes the screen. History is recorded only for a positive answer,
     * and only when the dialog is TERMS, the signing entity for mHomeCountry is 3, or the dialog
     * is UPGRADE with entity 2 and no agreement recorded yet. Device sign state is always written.
     * User sign state is written only when mIsSignForUser is set. A positive user signature is
     * also reported, and a query task starts only after a successful report.
     */
    public void doSignResult(boolean isSignResult) {
        AgreementLog.LOG.i(getTag(),
                "doSignResult, isSigned: " + isSignResult + ", isSignForUser: " + mIsSignForUser);
        int signingEntity = AgreementHomeCountryUtil.getSigningEntity(mHomeCountry);
        AgreementHistoryManager historyManager = new AgreementHistoryManager();

        if (isSignResult && (getDialogType().ordinal() == ProtocolDialogBase.Type.TERMS.ordinal()
                || signingEntity == 3
                || (getDialogType().ordinal() == ProtocolDialogBase.Type.UPGRADE.ordinal() && !historyManager
                .isRecordAgree(mHomeCountry)
                && signingEntity == 2))) {
            historyManager.onAgree();
        }

        ProtocolCacheManager.setSignedForDevice(mHomeCountry, isSignResult);
        if (mIsSignForUser) {
            ProtocolCacheManager.setSignedForUser(mHomeCountry, isSignResult);
            if (isSignResult) {
                ProtocolReportTask uploadtask = new ProtocolReportTask(true);
                uploadtask.setCallback((result, isReportSuccess) -> {
                    if (isReportSuccess) {
                        ProtocolQueryTask task = new ProtocolQueryTask();
                        task.execute();
                    }
                });
                uploadtask.execute();
            }
        }
        ProtocolTrigger.getInstance().notifyResult(dialogId, getDialogType().ordinal(),
                isSignResult);
        finish();
    }

    @Override
    public void onClick(boolean isSignResult) {
        mHasClicked = true;
        doSignResult(isSignResult);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss(this);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A registered listener sees the key first. If it consumes the event, the back key is not
        // treated as a refusal.
        if (onKeyUpListener != null && onKeyUpListener.onKeyUp(keyCode, event)) {
            return true;
        } else {
            // Back counts as declining: the result is reported as unsigned and the screen
            // finishes.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                mHasClicked = true;
                doSignResult(false);
            }
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // For service type 99, leaving without an answer reports a TERMS refusal directly. Unlike
        // doSignResult, this writes no sign state or history.
        if (mServiceType == 99 && !mHasClicked) {
            ProtocolTrigger.getInstance().notifyResult(dialogId, ProtocolDialogBase.Type.TERMS.ordinal(), false);
            finish();
        }
    }

    @Override
    public void setOnKeyUpListener(OnKeyUpListener keyUpListener) {
        this.onKeyUpListener = keyUpListener;
    }
}
