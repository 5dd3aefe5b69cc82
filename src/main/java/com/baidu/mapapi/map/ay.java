/*
 * Routes custom map style load events to the user's CustomMapStyleCallBack first. The default
 * handling on the WearMapView runs only when that callback is null or returns false, and it
 * applies the preloaded, fallback or newly loaded style path.
 */
package com.baidu.mapapi.map;

import android.text.TextUtils;

class ay implements com.baidu.mapsdkplatform.comapi.map.e.a_2 {
    final CustomMapStyleCallBack a;
    final MapCustomStyleOptions b;
    final WearMapView c;

    public ay(WearMapView wearMapView, CustomMapStyleCallBack customMapStyleCallBack, MapCustomStyleOptions mapCustomStyleOptions) {
        this.c = wearMapView;
        this.a = customMapStyleCallBack;
        this.b = mapCustomStyleOptions;
    }

    @Override
    public void a(String str) {
        if (this.a == null || !this.a.onPreLoadLastCustomMapStyle(str)) {
            WearMapView.a(this.c, true);
            WearMapView.a(this.c, str, this.b);
        }
    }

    @Override
    public void a(int i, String str, String str2) {
        if (this.a == null || !this.a.onCustomMapStyleLoadFailed(i, str, str2)) {
            // The fallback path str2 is applied only while WearMapView.a(c) reports false.
            if (!WearMapView.a(this.c)) {
                WearMapView.a(this.c, str2, this.b);
            }
        }
    }

    @Override
    public void a(boolean z, String str) {
        if (this.a == null || !this.a.onCustomMapStyleLoadSuccess(z, str)) {
            // A null or empty path skips both applying the style and enabling custom styling.
            if (!TextUtils.isEmpty(str)) {
                WearMapView.a(this.c, str, "");
                this.c.setMapCustomStyleEnable(true);
            }
        }
    }
}
