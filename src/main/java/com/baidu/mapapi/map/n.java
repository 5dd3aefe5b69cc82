/*
 * Overlay callbacks that keep the map's engine object, BaiduMap.a(map), in step with the overlay
 * lists e, f, g and h. Method a asks the engine for bounds, d reports an overlay missing from e, b
 * removes an overlay from the engine and the lists, and c resends an updated overlay and refreshes
 * its list entries. Both b and c return at once when BaiduMap.d(map) is true.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;

class n implements Overlay.a_2 {
    final BaiduMap a;

    public n(BaiduMap baiduMap) {
        this.a = baiduMap;
    }

    @Override
    public LatLngBounds a(Overlay overlay) {
        if (BaiduMap.a(this.a) == null || overlay == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        overlay.a(bundle);
        return BaiduMap.a(this.a).c(bundle);
    }

    @Override
    public boolean d(Overlay overlay) {
        // A null e list reports false, so only a list that exists and lacks the overlay gives
        // true.
        return BaiduMap.e(this.a) != null && !BaiduMap.e(this.a).contains(overlay);
    }

    @Override
    public void b(Overlay overlay) {
        if (BaiduMap.d(this.a)) {
            return;
        }
        if (overlay != null && BaiduMap.e(this.a).contains(overlay)) {
            Bundle bundle = overlay.a();
            if (BaiduMap.a(this.a) != null) {
                BaiduMap.a(this.a).g(bundle);
            }
            BaiduMap.e(this.a).remove(overlay);
        }
        // Lists f and g are cleaned independently of e, so an overlay tracked only in them is
        // still dropped.
        if (overlay != null && BaiduMap.f(this.a).contains(overlay)) {
            BaiduMap.f(this.a).remove(overlay);
        }
        if (overlay != null && BaiduMap.g(this.a).contains(overlay)) {
            BaiduMap.g(this.a).remove(overlay);
        }
        if (overlay != null && BaiduMap.h(this.a).contains(overlay)) {
            Marker marker = (Marker) overlay;
            // Only markers with a non-null A list leave h; once h is empty, f(false) is sent to
            // the engine.
            if (marker.A != null) {
                BaiduMap.h(this.a).remove(marker);
                if (BaiduMap.h(this.a).size() == 0 && BaiduMap.a(this.a) != null) {
                    BaiduMap.a(this.a).f(false);
                }
            }
        }
    }

    @Override
    public void c(Overlay overlay) {
        // A value of 1 in i marks that the marker was already resent through d, so the generic f
        // update below is skipped.
        int i = 0;
        if (BaiduMap.d(this.a)) {
            return;
        }
        if (overlay != null && BaiduMap.e(this.a).contains(overlay)) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                ArrayList<BitmapDescriptor> list;
                if (marker.b != null) {
                    list = marker.A;
                    // A marker with b set is resent only when A holds more than one image: it is
                    // removed, its A is cleared, it is sent with d and it is put back in e.
                    if (list != null && list.size() > 1) {
                        Bundle bundle = new Bundle();
                        if (!(BaiduMap.a(this.a) == null || BaiduMap.d(this.a))) {
                            marker.remove();
                            marker.A.clear();
                            BaiduMap.a(this.a).d(overlay.a(bundle));
                            BaiduMap.e(this.a).add(overlay);
                            i = 1;
                        }
                    }
                } else {
                    list = marker.A;
                    if (list != null && list.size() != 0) {
                        // Removing before adding keeps a single entry for the marker and moves it
                        // to the end of h.
                        if (BaiduMap.h(this.a).contains(marker)) {
                            BaiduMap.h(this.a).remove(marker);
                        }
                        BaiduMap.h(this.a).add(marker);
                        if (BaiduMap.a(this.a) != null) {
                            BaiduMap.a(this.a).f(true);
                        }
                    }
                }
            }
            if (!(BaiduMap.a(this.a) == null || i != 0 || BaiduMap.d(this.a))) {
                // When overlay upgrade is on, a Polyline goes through BaiduMap.a(map, overlay);
                // every other case sends the overlay's Bundle with f.
                if (OverlayUtil.isOverlayUpgrade()) {
                    if (overlay instanceof Polyline) {
                        BaiduMap.a(this.a, overlay);
                    } else {
                        Bundle bundle2 = new Bundle();
                        BaiduMap.a(this.a).f(overlay.a(bundle2));
                    }
                } else {
                    Bundle bundle22 = new Bundle();
                    BaiduMap.a(this.a).f(overlay.a(bundle22));
                }
            }
        }
        // These steps run even when the overlay is not in e, and each Marker or Building ends up
        // once, at the end of f or g.
        if (BaiduMap.f(this.a).contains(overlay)) {
            BaiduMap.f(this.a).remove(overlay);
        }
        if (BaiduMap.g(this.a).contains(overlay)) {
            BaiduMap.g(this.a).remove(overlay);
        }
        if (overlay instanceof Marker) {
            BaiduMap.f(this.a).add((Marker) overlay);
        }
        if (overlay instanceof Building) {
            BaiduMap.g(this.a).add((Building) overlay);
        }
    }
}
