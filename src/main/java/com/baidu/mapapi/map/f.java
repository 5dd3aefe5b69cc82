/*
 * Listener for base UI changes. Both an update and a removal call c() on BaiduMap.R(map) when it
 * is non-null, without looking at the element passed in.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.map.bmsdk.ui.BaseUI;

class f implements BaseUI.onBaseUIListener {
    final BaiduMap a;

    public f(BaiduMap baiduMap) {
        this.a = baiduMap;
    }

    @Override
    public void onBaseUIUpdate(BaseUI baseUI) {
        if (BaiduMap.R(this.a) != null) {
            BaiduMap.R(this.a).c();
        }
    }

    @Override
    public void onBaseUIRemove(BaseUI baseUI) {
        if (BaiduMap.R(this.a) != null) {
            BaiduMap.R(this.a).c();
        }
    }
}
