package com.huawei.fastsdk;

/**
 * The host's listener on a quick card's actions: told of each action the card creates (to hand it
 * the host's own listeners) and of an action that failed to run.
 */
public interface IQuickCardListener {
    void onActionCreated(AbsQuickCardAction action);

    void onActionRunFailed(String errorMessage);
}
