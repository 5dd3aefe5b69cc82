// Stand-in for the map renderer's (obfuscated) engine coordinate: a latitude/longitude pair.
package com.huawei.hms.maps;

public class bdg {
    public final double latitude;
    public final double longitude;

    public bdg(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
