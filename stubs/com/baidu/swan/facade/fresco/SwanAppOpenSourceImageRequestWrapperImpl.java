// Stand-in for the swan SDK's SwanAppOpenSourceImageRequestWrapperImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.facade.fresco;

import com.baidu.swan.apps.core.prefetch.image.fresco.ISwanAppImageRequestWrapper;

public class SwanAppOpenSourceImageRequestWrapperImpl implements ISwanAppImageRequestWrapper {
}
