/*
 * Listener that, given a building id, calls onBuildingFloorAnimationStop on BaiduMap.i(map) for
 * each building in list g with that id, once per matching entry.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.map.ak;

class p implements ak {
    final BaiduMap a;

    public p(BaiduMap baiduMap) {
        this.a = baiduMap;
    }

    @Override
    public void a(int i) {
        for (int i2 = 0; i2 < BaiduMap.g(this.a).size(); i2++) {
            if (((Building) BaiduMap.g(this.a).get(i2)).getBuildingId() == i) {
                BaiduMap.i(this.a).onBuildingFloorAnimationStop((Building) BaiduMap.g(this.a).get(i2));
            }
        }
    }
}
