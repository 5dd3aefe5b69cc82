/*
 * Runs on an executor thread after LoadUrlCallback allows loading. It logs, then calls proLoadUrl
 * with the owner's URL and JS callback.
 */
package com.huawei.fastapp.api.module.webview;

import com.huawei.fastapp.utils.FastLogUtils;

public class LoadUrlTask implements Runnable {

    public final LoadUrlCallback owner;

    public LoadUrlTask(LoadUrlCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FastLogUtils.iF("SystemWebViewModule", "loadUrl in background");
        owner.module.proLoadUrl(owner.url, owner.callback);
    }
}
