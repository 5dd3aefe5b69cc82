/*
 * Silent-update hooks that do nothing: initialization sets nothing up, and startUpdate ignores the
 * app key.
 */
package com.baidu.swan.api.impl;

import com.baidu.swan.api.interfaces.ISwanAppSilentUpdate;

public class DefaultSilentUpdateImpl implements ISwanAppSilentUpdate {
    @Override
    public void initSwanAppSilentUpdateManager() {
        // do nothing
    }

    @Override
    public void startUpdate(String appKey) {
        // do nothing
    }
}
