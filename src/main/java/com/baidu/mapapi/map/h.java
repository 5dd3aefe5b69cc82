/*
 * Capture listener that hands the finished bitmap to onSnapshotReady on BaiduMap.S(map), with no
 * null check.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.map.CaptureMapViewListener;

class h implements CaptureMapViewListener {
    final BaiduMap a;

    public h(BaiduMap baiduMap) {
        this.a = baiduMap;
    }

    @Override
    public void onCompleted(Bitmap bitmap) {
        BaiduMap.S(this.a).onSnapshotReady(bitmap);
    }
}
