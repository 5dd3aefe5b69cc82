// Stand-in for the swan SDK's FacadeWebViewExt (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.facade.adaptation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppWebViewExt;

public class FacadeWebViewExt implements ISwanAppWebViewExt {
}
