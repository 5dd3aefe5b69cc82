/*
 * Redraws the row of the loader's plugin through its adapter; LocalPluginLoader posts it through
 * MainThreadPoster.
 */
package com.huawei.fastapp.app.management.ui.adapter;

class ItemRefreshRunnable implements Runnable {

    final LocalPluginLoader loader;

    ItemRefreshRunnable(LocalPluginLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.adapter.notifyPluginChanged(loader.pluginInfo);
    }
}
