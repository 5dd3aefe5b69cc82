/*
 * Lazily resolves and caches three run-mode flags (child, full and trial) as tri-state ints. Each
 * flag is taken from its own hook when one is set, otherwise from the IAgreementParamBase that
 * AgreementStateManager forwards here. When neither source is set, the flag reads false and stays
 * unresolved, so a source set later is still consulted. The Context passed to setContext is used
 * for the full and trial queries.
 */
package com.huawei.quickapp.ipcapi;

import android.content.Context;

import com.huawei.quickapp.ipcapi.hooks.IAgreementParamBase;
import com.huawei.quickapp.ipcapi.hooks.IChildModeHook;
import com.huawei.quickapp.ipcapi.hooks.IRunModeHook;

public class RunModeManager {
    private static final RunModeManager INSTANCE = new RunModeManager();

    private IChildModeHook mChildModeHook;

    private IRunModeHook mRunModeHook;

    private IAgreementParamBase mAgreementParamBase;

    private Context mContext;

    /**
     * Each of these caches uses -1 for unresolved, 1 for true and 0 for false.
     */
    private int mIsTrialModeValue = -1;

    private int mIsFullModeValue = -1;

    private int mIsChildModeValue = -1;

    private RunModeManager() {
    }

    public static RunModeManager getInstance() {
        return INSTANCE;
    }

    public IChildModeHook getChildModeHook() {
        return mChildModeHook;
    }

    public IRunModeHook getRunModeHook() {
        return mRunModeHook;
    }

    public boolean isChildMode() {
        if (mIsChildModeValue < 0) {
            if (mChildModeHook != null) {
                // A child-mode hook takes priority over the agreement fallback.
                mIsChildModeValue = mChildModeHook.isChildMode() ? 1 : 0;
            } else if (mAgreementParamBase != null) {
                mIsChildModeValue = mAgreementParamBase.isChildMode() ? 1 : 0;
            }
        }

        return mIsChildModeValue == 1;
    }

    public boolean isFullMode() {
        if (mIsFullModeValue < 0) {
            if (mRunModeHook != null) {
                mIsFullModeValue = mRunModeHook.isFullMode(mContext) ? 1 : 0;
            } else if (mAgreementParamBase != null) {
                // The fallback has no full-mode query, so full mode is taken as the negation of
                // trial mode: isTrialMode false gives 1.
                mIsFullModeValue = !mAgreementParamBase.isTrialMode(mContext) ? 1 : 0;
            }
        }

        return mIsFullModeValue == 1;
    }

    public boolean isTrialMode() {
        if (mIsTrialModeValue < 0) {
            if (mRunModeHook != null) {
                mIsTrialModeValue = mRunModeHook.isTrialMode(mContext) ? 1 : 0;
            } else if (mAgreementParamBase != null) {
                mIsTrialModeValue = mAgreementParamBase.isTrialMode(mContext) ? 1 : 0;
            }
        }

        return mIsTrialModeValue == 1;
    }

    /**
     * Forces trial and child mode to be queried again on their next read; the full-mode cache is
     * left unchanged.
     */
    public void resetRunModeValue() {
        mIsTrialModeValue = -1;
        mIsChildModeValue = -1;
    }

    public void setAgreementParamBase(IAgreementParamBase iAgreementParamBase) {
        this.mAgreementParamBase = iAgreementParamBase;
    }

    public void setChildModeHook(IChildModeHook iChildModeHook) {
        this.mChildModeHook = iChildModeHook;
    }

    public void setContext(Context context) {
        // Stores the application context rather than the given context, and uses it for the full
        // and trial mode queries.
        this.mContext = context.getApplicationContext();
    }

    public void setRunModeHook(IRunModeHook iRunModeHook) {
        this.mRunModeHook = iRunModeHook;
    }
}
