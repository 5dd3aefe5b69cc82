/*
 * Contract for reading a virtual SIM id and per-subscription card and operator values.
 */
package com.huawei.appgallery.base.simopt;

public interface VSimApi {
    int getVSimSubId();
    boolean hasIccCard(int subId);
    String getNetworkOperator(int subId);
}
