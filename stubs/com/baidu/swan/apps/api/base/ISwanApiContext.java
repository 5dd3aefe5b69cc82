// Stand-in for the swan SDK's API context (outside code): what an API module is built with.
package com.baidu.swan.apps.api.base;

import android.content.Context;

public interface ISwanApiContext {
    Context getContext();
}
