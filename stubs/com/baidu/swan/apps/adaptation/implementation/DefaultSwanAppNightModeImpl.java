// Stand-in for the swan SDK's DefaultSwanAppNightModeImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.AbsSwanAppNightMode;

public class DefaultSwanAppNightModeImpl extends AbsSwanAppNightMode {
}
