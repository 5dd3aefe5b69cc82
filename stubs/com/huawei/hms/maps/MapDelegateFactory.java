// Stand-in for the map kit's renderer factory: builds the map object the views hand out - a HuaweiMapEx over the
// plain renderer delegate (PlainMapDelegate), so callers that cast to HuaweiMapEx get the extended map.
package com.huawei.hms.maps;

final class MapDelegateFactory {
    private MapDelegateFactory() {
    }

    static HuaweiMap newMap() {
        PlainMapDelegate delegate = new PlainMapDelegate();
        HuaweiMapEx map = new HuaweiMapEx(delegate);
        delegate.attach(map);
        return map;
    }
}
