package com.huawei.fastapp;

import com.huawei.quickgame.ui.GameRootView;

/**
 * game launch listener interface
 */
public interface GameLoadListener {
    /**
     * onError interface, called when loading the game fails.
     *
     * @param errorCode error code
     * @param errorMsg  error message
     */
    void onError(int errorCode, String errorMsg);

    /**
     * onInitSuccess interface, game engine init success
     */
    void onInitSuccess();

    /**
     * onSuccess interface, game launch success
     */
    void onSuccess();

    /***
     * get game root view
     * @param rootView root view of game
     */
    void onViewCreated(GameRootView rootView);
}
