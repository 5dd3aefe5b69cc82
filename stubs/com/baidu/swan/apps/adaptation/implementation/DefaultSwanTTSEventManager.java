// Stand-in for the swan SDK's DefaultSwanTTSEventManager (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanTTSEventManager;

public class DefaultSwanTTSEventManager implements ISwanTTSEventManager {
}
