/*
 * Holds static lookup tables that turn enum ordinals into fixed case numbers, one for the render
 * view kinds of w and one for MyLocationConfiguration.LocationMode.
 */
package com.baidu.mapapi.map;

class l {
    static final int[] $SwitchMap$com$baidu$mapsdkplatform$comapi$map$w = new int[com.baidu.mapsdkplatform.comapi.map.w.values().length];
    static final int[] $SwitchMap$com$baidu$mapapi$map$MyLocationConfiguration$LocationMode;

    static {
        // Each entry is set inside its own try. A constant missing at run time then raises
        // NoSuchFieldError only for that entry, which leaves its slot at 0 while the other entries
        // are still filled.
        try {
            $SwitchMap$com$baidu$mapsdkplatform$comapi$map$w[com.baidu.mapsdkplatform.comapi.map.w.TextureView.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$baidu$mapsdkplatform$comapi$map$w[com.baidu.mapsdkplatform.comapi.map.w.GLSurfaceView.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        // The table is sized by values().length so that every LocationMode ordinal has a slot;
        // COMPASS, FOLLOWING and NORMAL get 1, 2 and 3.
        $SwitchMap$com$baidu$mapapi$map$MyLocationConfiguration$LocationMode = new int[MyLocationConfiguration.LocationMode.values().length];
        try {
            $SwitchMap$com$baidu$mapapi$map$MyLocationConfiguration$LocationMode[MyLocationConfiguration.LocationMode.COMPASS.ordinal()] = 1;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$baidu$mapapi$map$MyLocationConfiguration$LocationMode[MyLocationConfiguration.LocationMode.FOLLOWING.ordinal()] = 2;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$baidu$mapapi$map$MyLocationConfiguration$LocationMode[MyLocationConfiguration.LocationMode.NORMAL.ordinal()] = 3;
        } catch (NoSuchFieldError e5) {
        }
    }
}
