/*
 * Generic list-fragment protocol that stores one request of type T. getRequest narrows the base
 * return type and returns whatever setRequest last stored, which is null before any call.
 */
package com.huawei.appgallery.foundation.service.common.protocol;

import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.BaseListFragmentProtocol;

public class AppListFragmentProtocol<T extends AppListFragmentRequest> extends BaseListFragmentProtocol
{

    private T request;

    public void setRequest(T request)
    {
        this.request = request;
    }

    @Override
    public T getRequest()
    {
        return this.request;
    }

}
