// Stand-in for the swan SDK's SwanAppInlineWidgetImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.videoplayer.inline.video;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppInlineWidget;

public class SwanAppInlineWidgetImpl implements ISwanAppInlineWidget {
}
