// Stand-in for the swan SDK's DefaultSwanAppShareConfigImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppShareConfig;

public class DefaultSwanAppShareConfigImpl implements ISwanAppShareConfig {
}
