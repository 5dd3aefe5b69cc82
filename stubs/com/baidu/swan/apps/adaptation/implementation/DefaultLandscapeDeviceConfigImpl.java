// Stand-in for the swan SDK's DefaultLandscapeDeviceConfigImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ILandscapeDeviceConfig;

public class DefaultLandscapeDeviceConfigImpl implements ILandscapeDeviceConfig {
}
