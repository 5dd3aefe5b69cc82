// Stand-in for the HiHealth kit's session (workout or sleep) sample (bound from the script's JSON like its base).
package com.huawei.hihealthkit.data;

public class HiHealthSessionData extends HiHealthData {
}
