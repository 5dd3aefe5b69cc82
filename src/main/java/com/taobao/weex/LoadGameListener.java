package com.taobao.weex;

/**
 * Callback for the result of loading a game.
 */

public interface LoadGameListener {

    /**
     * Called once the game has loaded; no result is passed back.
     */
    void success();

    /**
     * Notify that loading failed.
     */
    void onFailure();

}
