// Stand-in for the Baidu map SDK's camera changes (outside code): new status, centre, zoom and boxes fitted into the view.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate((current, width, height) -> status == null ? current : status.over(current));
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return newMapStatus(new MapStatus.Builder().target(target).build());
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return newMapStatus(new MapStatus.Builder().target(target).zoom(zoom).build());
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return newMapStatus(new MapStatus.Builder().zoom(zoom).build());
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate((current, width, height) -> new MapStatus.Builder().zoom(current.zoom + 1.0F).build().over(current));
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate((current, width, height) -> new MapStatus.Builder().zoom(current.zoom - 1.0F).build().over(current));
    }

    /** The box centred in the whole view, at the largest zoom level that shows all of it. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate((current, width, height) -> fit(current, bounds, width, height, width / 2, height / 2, width, height));
    }

    /** The box fitted into a width x height area in the centre of the view. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        return new MapStatusUpdate((current, viewWidth, viewHeight) ->
                fit(current, bounds, width, height, viewWidth / 2, viewHeight / 2, viewWidth, viewHeight));
    }

    /** The box fitted into a width x height area whose middle is the view's pixel (centerX, centerY). */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int centerX, int centerY) {
        return new MapStatusUpdate((current, viewWidth, viewHeight) ->
                fit(current, bounds, width, height, centerX, centerY, viewWidth, viewHeight));
    }

    private static MapStatus fit(MapStatus current, LatLngBounds bounds, int width, int height, int centerX, int centerY,
            int viewWidth, int viewHeight) {
        if (bounds == null) {
            return current;
        }
        float zoom = current.zoom;
        if (width > 0 && height > 0) {
            double world = Projection.worldSize(0.0F);
            double spanX = Math.abs(Projection.worldX(bounds.northeast, world) - Projection.worldX(bounds.southwest, world));
            double spanY = Math.abs(Projection.worldY(bounds.southwest, world) - Projection.worldY(bounds.northeast, world));
            double scale = Math.min(spanX > 0 ? width / spanX : Double.MAX_VALUE, spanY > 0 ? height / spanY : Double.MAX_VALUE);
            zoom = scale == Double.MAX_VALUE ? BaiduMap.MAX_ZOOM : (float) (Math.log(scale) / Math.log(2.0D));
        }
        double world = Projection.worldSize(zoom);
        double boxX = (Projection.worldX(bounds.northeast, world) + Projection.worldX(bounds.southwest, world)) / 2.0D;
        double boxY = (Projection.worldY(bounds.northeast, world) + Projection.worldY(bounds.southwest, world)) / 2.0D;
        // The view's middle shows the point that lies (middle - area centre) pixels from the box's centre.
        LatLng target = Projection.fromWorld(boxX + (viewWidth / 2.0D - centerX), boxY + (viewHeight / 2.0D - centerY), world);
        return new MapStatus.Builder().target(target).zoom(zoom).rotate(0.0F).build().over(current);
    }
}
