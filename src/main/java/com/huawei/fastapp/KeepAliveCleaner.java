package com.huawei.fastapp;

/**
 * Drops the idle connections that the app's shared HTTP client keeps alive. Start-up's common tasks
 * (FastApplicationBase.runStartupTasks) run it after the config refresh is queued and before the
 * sign and whitelist requests, so those open fresh connections to the current servers.
 */
public final class KeepAliveCleaner {
    private KeepAliveCleaner() {
    }

    public static void clear() {
        HttpClientManager.getInstance().getClient().connectionPool().evictAll();
    }
}
