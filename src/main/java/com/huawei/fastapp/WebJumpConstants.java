/*
 * Constants for the web jump setting: a preference key with 1 or 0 as enabled or disabled,
 * remembered-choice values, and per-setting state values.
 */
package com.huawei.fastapp;

/**
 * WebJumpConstants
 */
public interface WebJumpConstants {

    String webJumpStatusKey = "key_web_jump_status";

    int enabledStatus = 1;

    int disabledStatus = 0;

    /**
     * RememberChoice
     */
    interface RememberChoice {
        String emptyChoice = "";

        String closeChoice = "close";

        String rememberAllow = "remember_allow";

        String rememberForbidden = "remember_forbidden";
    }

    /**
     * JumpSettingState
     */
    interface JumpSettingState {
        String singleSettedKey = "key_web_jump_single_setted";

        String openValue = "open";

        String closeValue = "close";

        /**
         * completeCloseValue and closeValue are separate strings; closeValue also equals
         * RememberChoice.closeChoice.
         */
        String completeCloseValue = "completeClose";

        String setValue = "set";

        String notSetValue = "notSet";
    }
}
