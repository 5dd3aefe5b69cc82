/*
 * Pairs the first-page and second-page trial mode information objects. Both fields start null, and
 * the accessors only read or replace them, without checks.
 */
package com.huawei.appgallery.agreement.api.bean;

/**
 * Information for the trial mode pages.
 *
 */
public class TrialModePageInfo {
    private TrialModeFirstPageInfo trialModeFirstPageInfo;
    private TrialModeSecondPageInfo trialModeSecondPageInfo;

    public TrialModeFirstPageInfo getTrialModeFirstPageInfo() {
        return trialModeFirstPageInfo;
    }

    public TrialModeSecondPageInfo getTrialModeSecondPageInfo() {
        return trialModeSecondPageInfo;
    }

    public void setTrialModeFirstPageInfo(TrialModeFirstPageInfo trialModeFirstPageInfo) {
        this.trialModeFirstPageInfo = trialModeFirstPageInfo;
    }

    public void setTrialModeSecondPageInfo(TrialModeSecondPageInfo trialModeSecondPageInfo) {
        this.trialModeSecondPageInfo = trialModeSecondPageInfo;
    }
}
