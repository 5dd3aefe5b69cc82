package com.huawei.fastapp;

/**
 * The outcome of a rule (RuleNode) or of the rule chain (RuleChainBuilder): the result of the first rule that
 * matched ("" when none did) and the key of the client member that matched it.
 */
public interface RuleCallback {
    void onResult(String result, String id);
}
