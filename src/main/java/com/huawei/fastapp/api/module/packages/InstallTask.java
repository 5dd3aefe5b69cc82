package com.huawei.fastapp.api.module.packages;

/**
 * Runs the market install jump after the background check.
 */
public class InstallTask implements Runnable {
    private final InstallCallback installCallback;

    /**
     * constructor.
     *
     * @param installCallback installCallback.
     */
    public InstallTask(InstallCallback installCallback) {
        this.installCallback = installCallback;
    }

    /**
     * Invokes proInstall with the values captured in the callback.
     */
    @Override
    public void run() {
        // Runs on the ExecutorHolder executor rather than the JS call thread.
        this.installCallback.module.proInstall(installCallback.pkgParam, installCallback.packageName,
                installCallback.callback);
    }
}
