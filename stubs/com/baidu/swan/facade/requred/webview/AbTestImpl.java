// Stand-in for the swan SDK's AbTestImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.facade.requred.webview;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppAbTest;

public class AbTestImpl implements ISwanAppAbTest {
}
