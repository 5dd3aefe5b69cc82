/*
 * No-op ISwanAppUBC: both the normal upload and the retry upload of failed data do nothing.
 */
package com.baidu.swan.api.impl;

import com.baidu.swan.api.interfaces.ISwanAppUBC;

public class DefaultUBCImpl implements ISwanAppUBC {
    @Override
    public void upload() {
        // Do nothing;
    }

    @Override
    public void uploadFailedData() {
        // Do nothing;
    }
}
