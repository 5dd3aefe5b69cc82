/*
 * InfoWindow callbacks for a BaiduMap: a hides the window through hideInfoWindow, and b passes it
 * to BaiduMap.a(map, window).
 */
package com.baidu.mapapi.map;

class o implements InfoWindow.a_2 {
    final BaiduMap a;

    public o(BaiduMap baiduMap) {
        this.a = baiduMap;
    }

    @Override
    public void a(InfoWindow infoWindow) {
        this.a.hideInfoWindow(infoWindow);
    }

    @Override
    public void b(InfoWindow infoWindow) {
        BaiduMap.a(this.a, infoWindow);
    }
}
