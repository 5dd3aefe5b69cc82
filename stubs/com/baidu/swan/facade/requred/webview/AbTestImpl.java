// Stand-in for the swan SDK's AbTestImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.facade.requred.webview;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppAbTest;

public class AbTestImpl implements ISwanAppAbTest {
    /** No A/B test server is here: every switch keeps its default. */
    @Override
    public boolean getSwitch(String key, boolean defaultValue) {
        return defaultValue;
    }
}
