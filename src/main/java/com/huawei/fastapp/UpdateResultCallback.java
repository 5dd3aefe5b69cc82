package com.huawei.fastapp;

/**
 * The caller's handle on a whitelist update (WhiteListUpdater.checkWhitelistUpdateWithCallback hands it to the
 * WhiteListRequestTask, which keeps it; no caller reads a result from it).
 */
public interface UpdateResultCallback {
}
