// Stand-in for the map kit's UI settings: keeps the switches the app sets.
package com.huawei.hms.maps;

/**
 * Keeps each UI switch the app sets and returns it from the matching getter; unlike the map kit,
 * where these settings change the map's controls and gestures, nothing in this stub acts on them.
 */
public class UiSettings {
    private boolean compassEnabled = true;

    private boolean myLocationButtonEnabled;

    private boolean rotateGesturesEnabled = true;

    private boolean scrollGesturesEnabled = true;

    private boolean tiltGesturesEnabled = true;

    private boolean zoomGesturesEnabled = true;

    private boolean zoomControlsEnabled = true;

    private boolean scaleVisible;

    private int logoPosition;

    private final int[] logoPadding = new int[4];

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isScaleVisible() {
        return scaleVisible;
    }

    public void setScaleVisible(boolean visible) {
        scaleVisible = visible;
    }

    public int getLogoPosition() {
        return logoPosition;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public void setLogoPadding(int left, int top, int right, int bottom) {
        logoPadding[0] = left;
        logoPadding[1] = top;
        logoPadding[2] = right;
        logoPadding[3] = bottom;
    }
}
