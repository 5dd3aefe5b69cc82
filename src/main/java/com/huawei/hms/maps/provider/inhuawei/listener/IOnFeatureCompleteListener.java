/*
 * Notification carrying no data, registered through setFeatureCompleteListener.
 */
package com.huawei.hms.maps.provider.inhuawei.listener;

public interface IOnFeatureCompleteListener {
    void onFeatureComplete();
}
