// Stand-in for the AI engine's resource package service interface (no engine hands one in here).
package com.huawei.hiai.pdk.aimodel;

import android.os.IInterface;

public interface IResPackageCore extends IInterface {
}
