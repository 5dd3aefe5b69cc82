/*
 * Holds three strings fixed by the constructor and hands them back unchanged through the getters.
 * Nothing is checked, so any of the three may be null.
 */
package com.huawei.gamecenter.gepsdk.gamecomponentlite.api.opengame;

/**
 * The game to open: its app id, package name and GEP code.
 */
public class OpenGameParams {
    private final String gameAppId;

    private final String gamePkgName;

    private final String gepCode;

    public OpenGameParams(String gameAppId, String gamePkgName, String gepCode) {
        this.gameAppId = gameAppId;
        this.gamePkgName = gamePkgName;
        this.gepCode = gepCode;
    }

    public String getGameAppId() {
        return gameAppId;
    }

    public String getGamePkgName() {
        return gamePkgName;
    }

    public String getGepCode() {
        return gepCode;
    }
}
