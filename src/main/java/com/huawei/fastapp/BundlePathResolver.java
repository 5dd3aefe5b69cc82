/*
 * Strategy that maps a QASDKInstance to the bundle path string used for it.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.QASDKInstance;

public interface BundlePathResolver {

    String resolveBundlePath(QASDKInstance instance);
}
