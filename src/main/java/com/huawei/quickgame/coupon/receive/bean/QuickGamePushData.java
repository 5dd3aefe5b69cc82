/*
 * Holds a push message's command, title, content, processor name and session id, plus a nested
 * QuickGamePushParam. Each field has a getter and setter pair that stores and returns the value
 * unchanged.
 */
package com.huawei.quickgame.coupon.receive.bean;

public class QuickGamePushData {

    private String cmd;

    private String content;

    private String msgProcessor;

    /**
     * The nested parameters stay null until setParam is called, so read getParam's result only
     * after a null check.
     */
    private QuickGamePushParam param;

    private String sessionID;

    private String title;

    /**
     * Every String field here defaults to null, so each getter can return null for a message that
     * never set it.
     */
    public String getCmd() {
        return cmd;
    }

    public String getContent() {
        return content;
    }

    public String getMsgProcessor() {
        return msgProcessor;
    }

    public QuickGamePushParam getParam() {
        return param;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getTitle() {
        return title;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsgProcessor(String msgProcessor) {
        this.msgProcessor = msgProcessor;
    }

    public void setParam(QuickGamePushParam param) {
        this.param = param;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
