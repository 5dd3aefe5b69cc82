/*
 * Supplies the game framework's fixed version code and name, and passes the minimum platform and
 * status bar height lookups on to PackInfoUtils and SystemUtils3.
 */
package com.huawei.quickgame.quickmodule.utils;

import com.huawei.fastapp.SystemUtils3;
import com.huawei.quickapp.framework.QAEnvironment;

/**
 * game common util
 */
public class GameCommonUtils {
    /**
     * game version code
     */
    private static final int GAME_VERSION_CODE = 1120;
    /**
     * The default version code equals the current one, 1120, so both getters return the same
     * value.
     */
    private static final int GAME_DEFAULT_VERSION_CODE = GAME_VERSION_CODE;
    private static final String GAME_VERSION_NAME = "1.120";

    public int getMinPlatform() {
        return PackInfoUtils.getMinPlatform();
    }

    public static int getVersionCode() {
        return GAME_VERSION_CODE;
    }

    public static int getGameDefaultVersionCode() {
        return GAME_DEFAULT_VERSION_CODE;
    }

    public static String getVersionName() {
        return GAME_VERSION_NAME;
    }

    /**
     * 取到状态栏的高度
     *
     * @return 状态栏高度
     */
    public int getStatusBarHeight() {
        // Measured with the application from QAEnvironment, not with an activity context.
        return SystemUtils3.getStatusBarHeight(QAEnvironment.getApplication());
    }
}
