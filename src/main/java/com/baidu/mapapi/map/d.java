/*
 * Comparator used to sort IBackgroundDrawLayer objects for a BackgroundDrawMapView; compare casts
 * both arguments and delegates to a.
 */
package com.baidu.mapapi.map;

import java.util.Comparator;

class d implements Comparator {
    final BackgroundDrawMapView a;

    public d(BackgroundDrawMapView backgroundDrawMapView) {
        this.a = backgroundDrawMapView;
    }

    // Orders base layers by their order value; base layers sort after other layers.
    public int a(IBackgroundDrawLayer iBackgroundDrawLayer, IBackgroundDrawLayer iBackgroundDrawLayer2) {
        if ((iBackgroundDrawLayer instanceof BaseBackgroundDrawLayer) && (iBackgroundDrawLayer2 instanceof BaseBackgroundDrawLayer)) {
            // Subtracting the orders sorts ascending: orders 3 and 1 yield 2, which places the
            // first layer after the second.
            return ((BaseBackgroundDrawLayer) iBackgroundDrawLayer).mOrder - ((BaseBackgroundDrawLayer) iBackgroundDrawLayer2).mOrder;
        }
        // When neither layer is a BaseBackgroundDrawLayer, the result is -1.
        return (iBackgroundDrawLayer instanceof BaseBackgroundDrawLayer) ? 1 : -1;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return a((IBackgroundDrawLayer) obj, (IBackgroundDrawLayer) obj2);
    }
}
