package com.huawei.fastapp.api.module;

/**
 * Runs tryInstall on the main thread, using the module, params and callback held by the
 * listener.
 */
public class InstallTask implements Runnable {

    private final InstallPermissionListener listener;

    public InstallTask(InstallPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.module.tryInstall(listener.data, listener.callback);
    }
}
