/*
 * Mutable holder for the template IDs sent with a subscription request.
 */
package com.huawei.quickgame.api.init.subscribe;

import java.util.List;

public class SubscriptionParam {
    private List<String> tmplIds;

    public List<String> getTmplIds() {
        return tmplIds;
    }

    /**
     * Keeps the given list reference; no copy is made.
     */
    public void setTmplIds(List<String> tmplIds) {
        this.tmplIds = tmplIds;
    }
}
