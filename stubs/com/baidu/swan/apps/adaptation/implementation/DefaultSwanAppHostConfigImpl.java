// Stand-in for the swan SDK's DefaultSwanAppHostConfigImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppHostConfig;

public class DefaultSwanAppHostConfigImpl implements ISwanAppHostConfig {
}
