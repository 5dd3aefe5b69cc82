// Stand-in for the swan SDK's DefaultSmartLaunchTracer (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISmartLaunchTracer;

public class DefaultSmartLaunchTracer implements ISmartLaunchTracer {
}
