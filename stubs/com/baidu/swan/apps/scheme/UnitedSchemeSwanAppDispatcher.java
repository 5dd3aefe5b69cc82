// Stand-in for the swan SDK's scheme dispatcher (outside code): the table that host actions register into.
package com.baidu.swan.apps.scheme;

import java.util.LinkedHashMap;
import java.util.Map;

public class UnitedSchemeSwanAppDispatcher {
    private final Map<String, Object> mActions = new LinkedHashMap<>();

    public void regAction(String name, Object action) {
        mActions.put(name, action);
    }

    public Object getAction(String name) {
        return mActions.get(name);
    }
}
