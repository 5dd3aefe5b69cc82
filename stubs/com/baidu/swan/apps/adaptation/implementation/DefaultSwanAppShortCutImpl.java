// Stand-in for the swan SDK's DefaultSwanAppShortCutImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppShortCut;

public class DefaultSwanAppShortCutImpl implements ISwanAppShortCut {
}
