package com.huawei.fastapp.quickcard.action;

import androidx.annotation.Nullable;

/**
 * ActionException
 */
public class ActionException extends Exception {
    private static final long serialVersionUID = -150833672964732966L;
    public String message;
    public String actionName;

    /**
     * get exception message
     *
     * @return message
     */
    @Nullable
    @Override
    public String getMessage() {
        // Returns this class's own message field, not the one held by Exception, so it stays null
        // until setMessage is called.
        return message;
    }

    /**
     * get action name
     *
     * @return actionName
     */
    public String getActionName() {
        return actionName;
    }

    /**
     * set action name
     *
     * @param actionName actionName
     */
    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * set exception message
     *
     * @param message message
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
