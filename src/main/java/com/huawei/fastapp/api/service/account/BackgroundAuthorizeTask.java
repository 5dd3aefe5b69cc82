/*
 * Replays a deferred authorization: after logging, it calls proAuthorize on the owner's service
 * with the stored JSON parameters and JS callback.
 */
package com.huawei.fastapp.api.service.account;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 后台授权任务
 *
 */

public class BackgroundAuthorizeTask implements Runnable {
    private static final String TAG = "ServiceWXAccount";

    public final AuthorizeCallback owner;

    public BackgroundAuthorizeTask(AuthorizeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FastLogUtils.iF(TAG, "authorize in background");
        owner.service.proAuthorize(owner.paramJson, owner.callback);
    }
}
