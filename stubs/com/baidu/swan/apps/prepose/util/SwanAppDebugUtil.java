// Stand-in for the smart-program SDK's debug settings: the package-server environment that its debug panel picks.
// There is no debug panel here, so it is always 0, the online environment.
package com.baidu.swan.apps.prepose.util;

public final class SwanAppDebugUtil {
    public static final int PMS_HOST_ENV_ONLINE = 0;

    private SwanAppDebugUtil() {
    }

    public static int getPmsHostEnv() {
        return PMS_HOST_ENV_ONLINE;
    }
}
