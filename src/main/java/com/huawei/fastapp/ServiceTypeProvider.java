/*
 * Supplies an integer service type through its one getter method.
 */
package com.huawei.fastapp;

public interface ServiceTypeProvider {
    int getServiceType();
}
