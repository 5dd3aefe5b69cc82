/*
 * Mutable holder for the per-template statuses returned when a subscription request succeeds.
 */
package com.huawei.quickgame.api.init.subscribe;

import java.util.List;

public class SubscriptionResult {
    /**
     * Stays null until the setter is called.
     */
    private List<SubscriptionStatus> subscriptionStatuses;

    public List<SubscriptionStatus> getSubscriptionStatuses() {
        return subscriptionStatuses;
    }

    public void setSubscriptionStatuses(List<SubscriptionStatus> subscriptionStatuses) {
        this.subscriptionStatuses = subscriptionStatuses;
    }
}
