/*
 * Pairs one template ID with its status string inside a subscription result.
 */
package com.huawei.quickgame.api.init.subscribe;

public class SubscriptionStatus {
    /**
     * Kept as an uninterpreted string; both fields are null until set.
     */
    private String status;
    private String tmplId;

    public String getStatus() {
        return status;
    }

    public String getTmplId() {
        return tmplId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTmplId(String tmplId) {
        this.tmplId = tmplId;
    }
}
