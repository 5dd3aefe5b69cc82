/*
 * Listens to map state events for a WearMapView and keeps its scale bar current; every other event
 * method is empty or returns false. Each c(status) call clamps the zoom level to the controller's
 * limits. The scale text and width are rebuilt only when that level differs from the one stored on
 * the view, but a layout pass is requested on every call once the map exists.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapsdkplatform.comapi.map.x;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.bmsdk.BmDrawItem;
import com.baidu.platform.comapi.map.aj;

import javax.microedition.khronos.opengles.GL10;

class az implements aj {
    final WearMapView a;

    public az(WearMapView wearMapView) {
        this.a = wearMapView;
    }

    @Override
    public void e() {
    }

    @Override
    public void f(GeoPoint geoPoint) {
    }

    @Override
    public void g(GeoPoint geoPoint) {
    }

    @Override
    public void c(GeoPoint geoPoint) {
    }

    @Override
    public void d(GeoPoint geoPoint) {
    }

    @Override
    public void e(GeoPoint geoPoint) {
    }

    @Override
    public void b(GeoPoint geoPoint) {
    }

    @Override
    public void a(GeoPoint geoPoint) {
    }

    @Override
    public void a(MotionEvent motionEvent) {
    }

    @Override
    public void b(x status) {
    }

    @Override
    public void a(x status) {
    }

    // Keeps the scale bar in step with the current zoom level.
    @Override
    public void c(x status) {
        // Nothing happens until the map view and its base map exist.
        if (WearMapView.b(this.a) != null && WearMapView.b(this.a).getBaseMap() != null) {
            float zoomLevel = WearMapView.b(this.a).getZoomLevel();
            // Clamping keeps the level inside the controller's minimum and maximum before it is
            // rounded into a lookup key.
            if (zoomLevel < WearMapView.b(this.a).getController().mMinZoomLevel) {
                zoomLevel = WearMapView.b(this.a).getController().mMinZoomLevel;
            } else if (zoomLevel > WearMapView.b(this.a).getController().mMaxZoomLevel) {
                zoomLevel = WearMapView.b(this.a).getController().mMaxZoomLevel;
            }
            // Any nonzero difference from the stored level triggers a rebuild; an equal level
            // skips it.
            if (Math.abs(WearMapView.c(this.a) - zoomLevel) > 0.0F) {
                String text;
                // The table from WearMapView.a() is read at the rounded level, so 15.6 gives key
                // 16, and yields the scale length as a whole number of meters.
                int intValue = ((Integer) WearMapView.a().get(Math.round(zoomLevel))).intValue();
                // Dividing that length by getZoomUnitsInMeter gives the bar width, truncated to
                // int; half of it pads each side, so a width of 100 pads 50 left and 50 right.
                int zoomUnitsInMeter = (int) (intValue / WearMapView.b(this.a).getController().getZoomUnitsInMeter());
                WearMapView.d(this.a).setPadding(zoomUnitsInMeter / 2, 0, zoomUnitsInMeter / 2, 0);
                // Lengths of 1000 or more are shown in kilometers using integer division, so 1500
                // reads as " 1公里 ", while 500 reads as " 500米 ".
                if (intValue >= 1000) {
                    text = " " + String.format("%d公里", new Object[]{Integer.valueOf(intValue / 1000)}) + " ";
                } else {
                    text = " " + String.format("%d米", new Object[]{Integer.valueOf(intValue)}) + " ";
                }
                WearMapView.e(this.a).setText(text);
                WearMapView.f(this.a).setText(text);
                // Storing the level lets the next call skip the rebuild while the zoom stays the
                // same.
                WearMapView.a(this.a, zoomLevel);
            }
            this.a.requestLayout();
        }
    }

    @Override
    public void a(String str) {
    }

    @Override
    public void a() {
    }

    @Override
    public boolean b(String str) {
        return false;
    }

    @Override
    public void a(GL10 gl10, x status) {
    }

    @Override
    public void d() {
    }

    @Override
    public void a(boolean z) {
    }

    @Override
    public void a(boolean z, int i) {
    }

    @Override
    public void b() {
    }

    @Override
    public boolean a(Point point, Point point2, x status) {
        return false;
    }

    @Override
    public boolean b(Point point, Point point2, x status) {
        return false;
    }

    @Override
    public boolean a(Point point, x status) {
        return false;
    }

    @Override
    public boolean a(MotionEvent motionEvent, float f, float f2, x status) {
        return false;
    }

    @Override
    public boolean c(Point point, Point point2, x status) {
        return false;
    }

    @Override
    public void c() {
    }

    @Override
    public boolean d(Point point, Point point2, x status) {
        return false;
    }

    @Override
    public boolean a(BmDrawItem drawItem) {
        return false;
    }
}
