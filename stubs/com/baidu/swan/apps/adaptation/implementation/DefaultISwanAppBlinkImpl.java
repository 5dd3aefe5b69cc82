// Stand-in for the swan SDK's DefaultISwanAppBlinkImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppBlink;

public class DefaultISwanAppBlinkImpl implements ISwanAppBlink {
}
