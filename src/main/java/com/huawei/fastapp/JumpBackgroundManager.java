package com.huawei.fastapp;

/**
 * The background-start checks (judgeExecuteInInstance, judgeExecuteWithWhiteList ...) under the name that the
 * modules call them by; ForegroundStartChecker holds them (its log tag is this name).
 */
public final class JumpBackgroundManager extends ForegroundStartChecker {
    private JumpBackgroundManager() {
    }
}
