// Stand-in for the swan SDK's DefaultInnerSkipChecker (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.IInnerSkipChecker;

public class DefaultInnerSkipChecker implements IInnerSkipChecker {
}
