// Stand-in for the swan SDK's DefaultSensitiveDeviceInfoImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISensitiveDeviceInfo;

public class DefaultSensitiveDeviceInfoImpl implements ISensitiveDeviceInfo {
}
