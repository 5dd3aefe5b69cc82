/*
 * Holds the parameters carried inside a push message: game package names, a message type, a
 * referrer, and a window icon and title, all stored and returned as given.
 */
package com.huawei.quickgame.coupon.receive.bean;

public class QuickGamePushParam {

    /**
     * A single String rather than a list, so any splitting into several package names happens
     * outside this class.
     */
    private String gamePackages;

    /**
     * A primitive int, so a message type that is never set reads as 0.
     */
    private int msgType;

    private String referrer;

    private String windowIcon;

    private String windowTitle;

    public String getGamePackages() {
        return gamePackages;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getWindowIcon() {
        return windowIcon;
    }

    public String getWindowTitle() {
        return windowTitle;
    }

    public void setGamePackages(String gamePackages) {
        this.gamePackages = gamePackages;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setWindowIcon(String windowIcon) {
        this.windowIcon = windowIcon;
    }

    public void setWindowTitle(String windowTitle) {
        this.windowTitle = windowTitle;
    }
}
