package com.huawei.fastapp;

/**
 * The caller's handle on a whitelist update (WhiteListUpdater.checkWhitelistUpdateWithCallback hands it to the
 * WhiteListRequestTask, which keeps it; WhiteListCallback tells it the result).
 */
public interface UpdateResultCallback {
    void onUpdateSuccess();

    void onUpdateFailed();
}
