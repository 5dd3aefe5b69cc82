/*
 * Declares a callback-based contract for reading subscription settings and requesting message
 * subscriptions by template ID.
 */
package com.huawei.quickgame.api.init.subscribe;

public interface IPushMsgSubscription {
    void querySubscribeSetting(ISubscriptionSettingCallback callback);

    /**
     * Results come back through the callback, not a return value; param supplies the template IDs.
     */
    void requestSubscribeMessage(SubscriptionParam param, ISubscriptionCallback callback);

    public interface ISubscriptionCallback {
        void onFailed(SubscriptionException e);
        void onSuccess(SubscriptionResult result);
    }

    public interface ISubscriptionSettingCallback {
        void onFailed(SubscriptionException e);
        void onSuccess(SubscriptionSetting subscriptionSetting);
    }
}
