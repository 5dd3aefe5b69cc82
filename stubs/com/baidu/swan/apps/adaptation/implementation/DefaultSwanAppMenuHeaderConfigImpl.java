// Stand-in for the swan SDK's DefaultSwanAppMenuHeaderConfigImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppMenuHeaderConfig;

public class DefaultSwanAppMenuHeaderConfigImpl implements ISwanAppMenuHeaderConfig {
}
