// Stand-in for the HiHealth kit's real-time sample (bound from the script's JSON like its base).
package com.huawei.hihealthkit.data;

public class HiHealthRealTimeData extends HiHealthData {
}
