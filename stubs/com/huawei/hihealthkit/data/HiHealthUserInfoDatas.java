// Stand-in for the HiHealth kit's user information sample (bound from the script's JSON like its base).
package com.huawei.hihealthkit.data;

public class HiHealthUserInfoDatas extends HiHealthData {
}
