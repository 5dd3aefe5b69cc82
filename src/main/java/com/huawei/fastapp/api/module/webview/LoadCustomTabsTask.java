/*
 * Runs on an executor thread once LoadCustomTabsCallback lets a request through. It logs, then
 * hands the owner's URL, context and JS callback to proLoadCustomTabsUrl.
 */
package com.huawei.fastapp.api.module.webview;

import com.huawei.fastapp.utils.FastLogUtils;

public class LoadCustomTabsTask implements Runnable {

    public final LoadCustomTabsCallback owner;

    public LoadCustomTabsTask(LoadCustomTabsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FastLogUtils.iF("SystemWebViewModule", "loadCustomTabsUrl in background");
        owner.module.proLoadCustomTabsUrl(owner.url, owner.context, owner.callback);
    }
}
