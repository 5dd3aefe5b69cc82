// Stand-in for the swan SDK's DefaultSwanAppLogManager (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppLogManager;

public class DefaultSwanAppLogManager implements ISwanAppLogManager {
}
