// Stand-in for the swan SDK's DefaultSwanAppLogSystem (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppLogSystem;

public class DefaultSwanAppLogSystem implements ISwanAppLogSystem {
}
