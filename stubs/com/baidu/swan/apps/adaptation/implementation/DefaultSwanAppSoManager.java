// Stand-in for the swan SDK's DefaultSwanAppSoManager (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppSoManager;

public class DefaultSwanAppSoManager implements ISwanAppSoManager {
}
