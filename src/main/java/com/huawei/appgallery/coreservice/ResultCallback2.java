/*
 * Contract for handing a DataHolder to a dispatcher callback; CoreConnector implements it.
 */
package com.huawei.appgallery.coreservice;

import com.huawei.appmarket.framework.coreservice.DataHolder;
import com.huawei.fastapp.RequestDispatcher;

public interface ResultCallback2 {
    void deliver(DataHolder dataHolder, RequestDispatcher.Callback callback);
}
