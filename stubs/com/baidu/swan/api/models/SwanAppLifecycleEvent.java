// Stand-in for the swan SDK's lifecycle event (outside code).
package com.baidu.swan.api.models;

public class SwanAppLifecycleEvent {
    public final String appId;
    public final String type;

    public SwanAppLifecycleEvent(String appId, String type) {
        this.appId = appId;
        this.type = type;
    }
}
