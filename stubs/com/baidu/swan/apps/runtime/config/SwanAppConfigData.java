// Stand-in for the swan SDK's SwanAppConfigData (outside code): the program's app.json; here only its permission
// descriptions ("permission": {"scope.userLocation": {"desc": ...}}).
package com.baidu.swan.apps.runtime.config;

import java.util.HashMap;
import java.util.Map;

public class SwanAppConfigData {
    public PermissionConfig mPermissionConfig;

    public static class PermissionConfig {
        public Map<String, Map<String, String>> permission = new HashMap<>();
    }
}
