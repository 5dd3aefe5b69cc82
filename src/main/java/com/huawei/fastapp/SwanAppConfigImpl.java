/*
 * Subclasses the default config and changes one answer: the host task is never moved to the front
 * on back.
 */
package com.huawei.fastapp;

import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppConfigImpl;

@Service
@Singleton
public class SwanAppConfigImpl extends DefaultSwanAppConfigImpl {
    @Override
    public boolean needMoveHostTaskToFrontWhenBack() {
        return false;
    }
}
