package com.huawei.fastapp;

import android.os.IInterface;

/**
 * Binder callback that RemoteHslService.uninstallPackage reports the uninstall result to.
 */
public interface UninstallCallback extends IInterface {
}
