// Stand-in for the swan SDK's DefaultSwanAppGuideImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppGuide;

public class DefaultSwanAppGuideImpl implements ISwanAppGuide {
}
