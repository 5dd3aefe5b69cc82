// Stand-in for the swan SDK's DefaultSwanOpenAppConfig (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanOpenAppConfig;

public class DefaultSwanOpenAppConfig implements ISwanOpenAppConfig {
}
