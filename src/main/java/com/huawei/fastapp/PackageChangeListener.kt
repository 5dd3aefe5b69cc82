/*
 * Callback receiving the name of a package that changed.
 */
package com.huawei.fastapp

interface PackageChangeListener {
    fun onPackageChanged(packageName: String)
}
