package com.huawei.fastapp;

import android.os.IInterface;

/**
 * Binder callback that RemoteHslService.installPackage reports the install result to.
 */
public interface InstallCallback extends IInterface {
}
