// Stand-in for the map kit's extended UI settings: the plain UiSettings it wraps plus the extended switches.
package com.huawei.hms.maps;

public class UiSettingsEx {
    private final UiSettings base;
    private boolean compassMarkerEnabled;
    private boolean gestureScaleByMapCenter;

    public UiSettingsEx(UiSettings base) {
        this.base = base == null ? new UiSettings() : base;
    }

    public UiSettings getUiSettings() { return base; }
    public boolean isCompassMarkerEnabled() { return compassMarkerEnabled; }
    public void setCompassMarkerEnabled(boolean enabled) { compassMarkerEnabled = enabled; }
    public boolean isGestureScaleByMapCenter() { return gestureScaleByMapCenter; }
    public void setGestureScaleByMapCenter(boolean enabled) { gestureScaleByMapCenter = enabled; }
}
