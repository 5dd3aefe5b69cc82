// Stand-in for the smart-program SDK's architecture runtime: the host build's properties (its service keys). This
// build carries no such keys, so the map is empty and every key reads as absent.
package com.baidu.swan.arch;

import java.util.Collections;
import java.util.Map;

public final class SwanArch {
    private SwanArch() {
    }

    public static Map<String, Object> getProperties() {
        return Collections.emptyMap();
    }
}
