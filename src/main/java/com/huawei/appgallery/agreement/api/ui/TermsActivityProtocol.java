/*
 * Plain holder for ITermsActivityProtocol. Each setter stores its argument unchanged and the
 * matching getter returns it, with no validation and no rules linking one field to another.
 */
package com.huawei.appgallery.agreement.api.ui;

import androidx.annotation.Nullable;

public class TermsActivityProtocol implements ITermsActivityProtocol {
    /**
     * Stays null until setDialogId is called, and it can be set back to null.
     */
    @Nullable private String dialogId;

    /**
     * Both ints start at 0 until they are set. Any value is accepted.
     */
    private int mServiceType;
    private int mViewType;
    /**
     * Trial mode is off and the for-user flag is false unless they are set.
     */
    private boolean mIsNeedTrialModeByMini = false;
    private boolean mIsForUser;
    /**
     * Starts at SIGN_TYPE_DEFAULT, so a caller that never calls setSignType reads 0.
     */
    private int mSignType = SIGN_TYPE_DEFAULT;

    @Nullable
    @Override
    public String getDialogId() {
        return dialogId;
    }

    @Override
    public int getServiceType() {
        return mServiceType;
    }

    @Override
    public int getViewType() {
        return mViewType;
    }

    @Override
    public boolean isNeedTrialModeByMini() {
        return mIsNeedTrialModeByMini;
    }

    @Override
    public boolean isSignForUser() {
        return mIsForUser;
    }

    @Override
    public void setDialogId(@Nullable String id) {
        this.dialogId = id;
    }

    @Override
    public void setNeedTrialModeByMini(boolean isNeedTrialModeByMini) {
        this.mIsNeedTrialModeByMini = isNeedTrialModeByMini;
    }

    @Override
    public void setServiceType(int type) {
        mServiceType = type;
    }

    @Override
    public void setSignForUser(boolean isUser) {
        mIsForUser = isUser;
    }

    @Override
    public void setViewType(int type) {
        mViewType = type;
    }

    @Override
    public int getSignType() {
        return mSignType;
    }

    @Override
    public void setSignType(int signType) {
        mSignType = signType;
    }
}
