// Stand-in for the HMS game SDK's device-temperature result; the callers only name the type.
package com.huawei.hms.support.api.game;

public class TemperatureResult {
}
