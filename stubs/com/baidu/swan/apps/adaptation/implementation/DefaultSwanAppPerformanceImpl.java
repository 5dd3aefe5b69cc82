// Stand-in for the swan SDK's DefaultSwanAppPerformanceImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanDevicePerformance;

public class DefaultSwanAppPerformanceImpl implements ISwanDevicePerformance {
}
