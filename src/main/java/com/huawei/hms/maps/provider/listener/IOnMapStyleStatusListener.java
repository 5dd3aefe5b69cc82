/*
 * Receives the map style download status as a single int.
 */
package com.huawei.hms.maps.provider.listener;

public interface IOnMapStyleStatusListener {
    void mapStyleStatus(int status);
}
