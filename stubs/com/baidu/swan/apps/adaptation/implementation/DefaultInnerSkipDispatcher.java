// Stand-in for the swan SDK's DefaultInnerSkipDispatcher (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.IInnerSkipDispatcher;

public class DefaultInnerSkipDispatcher implements IInnerSkipDispatcher {
}
