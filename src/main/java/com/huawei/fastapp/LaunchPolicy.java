package com.huawei.fastapp;

import java.io.Serializable;

/**
 * The launch policy a PolicyBuilder carries: the URL parameter that holds the launch's random code (its key) and
 * when the launch started. The frequency control of RpkOpenController counts opens per package under that key.
 */
public class LaunchPolicy implements Serializable {
    private static final long serialVersionUID = 1L;

    public String randomCodeKey;

    public long startTime;

    /**
     * The jump rule that matched this launch (RpkOpenController sets it); nothing reads it yet.
     */
    public String matchRuleName;

    public void setRandomCodeKey(String randomCodeKey) {
        this.randomCodeKey = randomCodeKey;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setMatchRuleName(String matchRuleName) {
        this.matchRuleName = matchRuleName;
    }

    public String getPolicyKey() {
        return randomCodeKey;
    }

    /**
     * Whether the jump asked the user first (ResultExecutor sets it when it shows a jump dialog; the launch intent
     * carries it as rpk_is_show_dialog).
     */
    public boolean showDialog;

    /**
     * The user's "remember my choice" box on the deeplink dialog (DeeplinkDialog sets it).
     */
    public boolean rememberChoice;

    public long getStartTime() {
        return startTime;
    }

    public long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    public void setDialogShown(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setRememberChoice(boolean rememberChoice) {
        this.rememberChoice = rememberChoice;
    }
}
