// Stand-in for the swan SDK's lifecycle listener (outside code).
package com.baidu.swan.api.callbacks;

import com.baidu.swan.api.models.SwanAppLifecycleEvent;

public interface SwanLifecycleCallback {
    void onCloseApp(SwanAppLifecycleEvent event);

    void onAppExit(SwanAppLifecycleEvent event);

    void onHandleSwanExit(SwanAppLifecycleEvent event);

    void onNightModeChanged(SwanAppLifecycleEvent event);
}
