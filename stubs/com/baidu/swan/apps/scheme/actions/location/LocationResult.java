// Stand-in for the swan SDK's location result (outside code): one located position.
package com.baidu.swan.apps.scheme.actions.location;

public class LocationResult {
    public String coorType;
    public double latitude;
    public double longitude;
    public double speed;
    public double accuracy;
    public double altitude;
}
