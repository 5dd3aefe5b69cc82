// Stand-in for the swan SDK's program component base (outside code): a part that belongs to one running program.
package com.baidu.swan.apps.runtime;

public abstract class SwanAppComponent {
    private final SwanApp mApp;

    public SwanAppComponent(SwanApp app) {
        mApp = app;
    }

    public SwanApp getApp() {
        return mApp;
    }
}
