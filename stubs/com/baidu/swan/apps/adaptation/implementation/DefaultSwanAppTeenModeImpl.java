// Stand-in for the swan SDK's DefaultSwanAppTeenModeImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.AbsSwanAppTeenMode;

public class DefaultSwanAppTeenModeImpl extends AbsSwanAppTeenMode {
}
