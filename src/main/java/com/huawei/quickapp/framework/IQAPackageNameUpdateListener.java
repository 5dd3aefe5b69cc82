/*
 * Callback that hands an implementer a new package name to store.
 */
package com.huawei.quickapp.framework;

public interface IQAPackageNameUpdateListener {

    void setPackageName(String packageName);
}
