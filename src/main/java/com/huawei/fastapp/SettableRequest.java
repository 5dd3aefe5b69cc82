/*
 * Request with fluent setters: each with method stores its value and returns this, so calls can be
 * chained. It adds a priority and a retry count to the base request.
 */
package com.huawei.fastapp;

public class SettableRequest extends BaseRequest {
    /**
     * Priority starts at -1 and retryCount at 0 until they are set.
     */
    public int priority = -1;
    public int retryCount;

    public SettableRequest(String method, String url, String secureVer) {
        super(method, url, secureVer);
    }

    @Override
    public SettableRequest withMethod(String metHods) {
        setMethod(metHods);
        return this;
    }

    @Override
    public SettableRequest withUrl(String url) {
        setUrl(url);
        return this;
    }

    @Override
    public SettableRequest withSecureVer(String secureVer) {
        setSecureVer(secureVer);
        return this;
    }

    @Override
    public SettableRequest withItemIcon(ItemIcon itemIcon) {
        setItemIcon(itemIcon);
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Assigns the field directly instead of calling setPriority, while withRetryCount goes through
     * setRetryCount.
     */
    public SettableRequest withPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public SettableRequest withRetryCount(int retryCount) {
        setRetryCount(retryCount);
        return this;
    }
}
