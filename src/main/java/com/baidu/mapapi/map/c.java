/*
 * Click listener bound to a BackgroundDrawMapView; its onClick body is empty, so clicks have no
 * effect.
 */
package com.baidu.mapapi.map;

import android.view.View;

class c implements View.OnClickListener {
    final BackgroundDrawMapView a;

    public c(BackgroundDrawMapView backgroundDrawMapView) {
        this.a = backgroundDrawMapView;
    }

    @Override
    public void onClick(View view) {
    }
}
