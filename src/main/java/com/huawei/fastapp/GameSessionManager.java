package com.huawei.fastapp;

import com.huawei.quickgame.quickmodule.api.module.gameaccount.PreLoginManager;

/**
 * The game's login session in this process. The game's own login (account or real-name login)
 * ending with code 0 clears it: the pre-login that the loader starts with the game is over, and
 * none starts again while the game runs (its result was for the login that has now happened).
 */
public final class GameSessionManager {
    private static final GameSessionManager INSTANCE = new GameSessionManager();

    private GameSessionManager() {
    }

    public static GameSessionManager getInstance() {
        return INSTANCE;
    }

    public void clearSession() {
        PreLoginManager.getInstance().setIsAlreadyLogin(true);
    }
}
