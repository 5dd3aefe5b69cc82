package com.huawei.quickgame.api.init;

import com.huawei.quickgame.api.init.subscribe.IPushMsgSubscription;

/**
 * What the host hands the quick game runtime at its init: the push message subscription that the
 * game.subscribe calls are forwarded to (null until the host sets one).
 */
public class InitConfig {
    private IPushMsgSubscription pushMsgSubscription;

    public IPushMsgSubscription getPushMsgSubscription() {
        return pushMsgSubscription;
    }

    public void setPushMsgSubscription(IPushMsgSubscription pushMsgSubscription) {
        this.pushMsgSubscription = pushMsgSubscription;
    }
}
