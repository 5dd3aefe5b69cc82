/*
 * List fragment protocol whose request is typed as TransitionListFragmentRequest or a subtype. The
 * getRequest override returns that narrower type, so callers need no cast.
 */
package com.huawei.appgallery.foundation.service.common.protocol;

import com.huawei.appgallery.foundation.service.common.protocol.request.TransitionListFragmentRequest;

/**
 * TransitionListFragmentProtocol Class
 */
public class TransitionListFragmentProtocol<T extends TransitionListFragmentRequest> extends AppListFragmentProtocol {

    private T request;

    public void setRequest(T t) {
        this.request = t;
    }

    @Override
    public T getRequest() {
        return this.request;
    }

}
