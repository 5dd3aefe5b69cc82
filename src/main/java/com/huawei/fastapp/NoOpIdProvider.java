/*
 * Always reports API version -1 and a null OAID.
 */
package com.huawei.fastapp;

public class NoOpIdProvider implements OaidApi {

    @Override
    public int getApiVersion() {
        return -1;
    }

    @Override
    public String getOaid() {
        return null;
    }

}
