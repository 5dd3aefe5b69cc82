/*
 * Click listener that fetches the base map's current status, raises its a field by 1.0, and passes
 * the changed status back to the base map.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapsdkplatform.comapi.map.x;

class bb implements View.OnClickListener {
    final WearMapView a;

    public bb(WearMapView wearMapView) {
        this.a = wearMapView;
    }

    // Zooms in by one level.
    @Override
    public void onClick(View view) {
        x status = WearMapView.b(this.a).getBaseMap().I();
        status.a += 1.0F;
        WearMapView.b(this.a).getBaseMap().a(status, 300);
    }
}
