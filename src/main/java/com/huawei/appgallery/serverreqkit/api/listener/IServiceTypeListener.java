/*
 * Supplies an integer service type through a single getter.
 */
package com.huawei.appgallery.serverreqkit.api.listener;

public interface IServiceTypeListener {
    int getServiceType();
}
