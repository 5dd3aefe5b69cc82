/*
 * Keeps one FLSNodeDelegate in a field. Registering again replaces it, and getDelegate returns
 * null until the first registration.
 */
package com.huawei.flexiblelayout.card.snode;

public class FLSNodeServiceImpl implements FLSNodeService {

    private FLSNodeDelegate delegate;

    @Override
    public FLSNodeDelegate getDelegate() {
        return delegate;
    }

    @Override
    public void registerViewDelegate(FLSNodeDelegate delegate) {
        this.delegate = delegate;
    }
}
