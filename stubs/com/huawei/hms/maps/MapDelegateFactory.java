// Stand-in for the map kit's renderer factory: builds the map object the views hand out.
package com.huawei.hms.maps;

final class MapDelegateFactory {
    private MapDelegateFactory() {
    }

    static HuaweiMap newMap() {
        return new HuaweiMap();
    }
}
