// Stand-in for the swan SDK's DefaultSwanAppMessenger (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppMessenger;

public class DefaultSwanAppMessenger implements ISwanAppMessenger {
}
