// Stand-in for the map kit's ready callback: handed the map object once the view has one.
package com.huawei.hms.maps;

public interface OnMapReadyCallback {
    void onMapReady(HuaweiMap huaweiMap);
}
