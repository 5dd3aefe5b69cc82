/*
 * Callback that calls n() on BaiduMap.a(map) only when that object exists and its m() returns
 * true.
 */
package com.baidu.mapapi.map;

class e implements com.baidu.mapapi.c {
    final BaiduMap a;

    public e(BaiduMap baiduMap) {
        this.a = baiduMap;
    }

    @Override
    public void a() {
        if (BaiduMap.a(this.a) != null && BaiduMap.a(this.a).m()) {
            BaiduMap.a(this.a).n();
        }
    }
}
