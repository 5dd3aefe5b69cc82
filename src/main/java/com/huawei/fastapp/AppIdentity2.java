/*
 * Read-only contract exposing an app's package name and version name.
 */
package com.huawei.fastapp;

public interface AppIdentity2 {
    String getPackageName();

    String getVersionName();
}
