// Stand-in for the swan SDK's DefaultSwanAppLifecycleImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppLifecycle;

public class DefaultSwanAppLifecycleImpl implements ISwanAppLifecycle {
}
