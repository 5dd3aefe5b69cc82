// Stand-in for the swan SDK's DefaultSwanAppHostEvent (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppHostEvent;

public class DefaultSwanAppHostEvent implements ISwanAppHostEvent {
}
