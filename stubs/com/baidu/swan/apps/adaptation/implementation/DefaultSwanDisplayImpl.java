// Stand-in for the swan SDK's DefaultSwanDisplayImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanDisplay;

public class DefaultSwanDisplayImpl implements ISwanDisplay {
}
