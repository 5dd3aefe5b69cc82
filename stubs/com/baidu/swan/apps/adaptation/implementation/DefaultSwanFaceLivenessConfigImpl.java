// Stand-in for the swan SDK's face liveness settings (outside code): the host holds no face licence.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.ioc.interfaces.ISwanFaceLivenessConfig;

public class DefaultSwanFaceLivenessConfigImpl implements ISwanFaceLivenessConfig {
    @Override
    public String getHostFaceLicenseId() {
        return null;
    }
}
