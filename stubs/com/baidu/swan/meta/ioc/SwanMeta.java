// Stand-in for the smart-program SDK's meta IoC point: the host's search-header message for a running program.
// The host here supplies none, so the message is empty.
package com.baidu.swan.meta.ioc;

import com.baidu.swan.apps.runtime.Swan;

public final class SwanMeta {
    private SwanMeta() {
    }

    public static String getSwanSearchMsg(Swan swan) {
        return "";
    }
}
