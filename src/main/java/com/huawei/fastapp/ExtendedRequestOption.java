/*
 * Overrides the token setter to return this subclass, so chained calls keep ExtendedRequestOption.
 */
package com.huawei.fastapp;

/**
 * Extended request options
 */
public class ExtendedRequestOption extends BaseHeaders {

    public ExtendedRequestOption() {
    }

    @Override
    public ExtendedRequestOption withToken(AppIdentity2 token) {
        setToken(token);
        return this;
    }

}
