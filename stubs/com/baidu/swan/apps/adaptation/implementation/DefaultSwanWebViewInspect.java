// Stand-in for the swan SDK's DefaultSwanWebViewInspect (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanWebViewInspect;

public class DefaultSwanWebViewInspect implements ISwanWebViewInspect {
}
