/*
 * Stores the given identity through the inherited setter and returns this instance for chaining.
 */
package com.huawei.fastapp;

public class ChainedOp extends BaseHeaders {
    @Override
    public ChainedOp attach(AppIdentity2 identity) {
        setIdentity(identity);
        return this;
    }
}
