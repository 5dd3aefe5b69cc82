// Stand-in for the swan SDK's SailorWebViewManagerFactory (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.webview.impl;

import com.baidu.swan.apps.adaptation.interfaces.IWebViewManagerFactory;

public class SailorWebViewManagerFactory implements IWebViewManagerFactory {
}
