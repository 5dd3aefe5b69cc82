// Stand-in for the swan SDK's DefaultSwanAppAdQuickAppShortcut (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppAdQuickAppShortcut;

public class DefaultSwanAppAdQuickAppShortcut implements ISwanAppAdQuickAppShortcut {
}
