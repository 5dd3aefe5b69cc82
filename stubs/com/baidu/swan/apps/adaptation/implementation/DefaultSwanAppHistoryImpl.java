// Stand-in for the swan SDK's DefaultSwanAppHistoryImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppHistory;

public class DefaultSwanAppHistoryImpl implements ISwanAppHistory {
}
