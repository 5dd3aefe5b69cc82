/*
 * Traffic data callback told only whether data is present.
 */
package com.huawei.hms.maps.provider.inhuawei.listener;

public interface IOnTrafficDataListener {
    void onTrafficData(boolean hasData);
}
