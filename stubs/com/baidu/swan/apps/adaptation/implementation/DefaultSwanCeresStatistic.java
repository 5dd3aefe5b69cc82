// Stand-in for the swan SDK's DefaultSwanCeresStatistic (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanCeresStatistic;

public class DefaultSwanCeresStatistic implements ISwanCeresStatistic {
}
