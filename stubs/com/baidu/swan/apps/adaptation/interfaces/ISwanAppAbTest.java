// Stand-in for the swan SDK's ISwanAppAbTest (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.interfaces;

public interface ISwanAppAbTest {
    boolean getSwitch(String key, boolean defaultValue);
}
