/*
 * Handles HexagonMap events for a BaiduMap. It skips when BaiduMap.a(map) or the argument is null,
 * and otherwise holds the lock from BaiduMap.b(map) around the engine calls.
 */
package com.baidu.mapapi.map;

class m implements HexagonMap.a_2 {
    final BaiduMap a;

    public m(BaiduMap baiduMap) {
        this.a = baiduMap;
    }

    @Override
    public void a(HexagonMap hexagonMap) {
        if (BaiduMap.a(this.a) != null && hexagonMap != null) {
            BaiduMap.b(this.a).lock();
            // Only the hexagon map currently held by BaiduMap.c(map) is torn down: s() runs, the
            // held reference is cleared, then v(false) is called.
            if (!(BaiduMap.c(this.a) == null || hexagonMap != BaiduMap.c(this.a))) {
                BaiduMap.a(this.a).s();
                BaiduMap.a(this.a, (HexagonMap) null);
                BaiduMap.a(this.a).v(false);
            }
            BaiduMap.b(this.a).unlock();
        }
    }

    @Override
    public void a(HexagonMap hexagonMap, boolean z) {
        if (BaiduMap.a(this.a) != null && hexagonMap != null) {
            BaiduMap.b(this.a).lock();
            BaiduMap.a(this.a).w(z);
            BaiduMap.b(this.a).unlock();
        }
    }
}
