/*
 * Narrows the return type of the inherited setters so calls can be chained on this type; each
 * setter delegates to the base apply method and returns this.
 */
package com.huawei.fastapp;

public class ChainedRequestBuilder extends BaseRequest3 {
    public ChainedRequestBuilder(String value) {
        super(value);
    }

    @Override
    public ChainedRequestBuilder setUrl(String url) {
        applyUrl(url);
        return this;
    }

    @Override
    public ChainedRequestBuilder setOptions(ItemIcon icon) {
        applyOptions(icon);
        return this;
    }
}
