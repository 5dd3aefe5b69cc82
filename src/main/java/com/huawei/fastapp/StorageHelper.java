package com.huawei.fastapp;

import com.cocos.game.JNI;

/**
 * The answer to a game's request to choose images: the host completes it once with the chosen
 * images (as the JSON text the engine reads) or with null when nothing was chosen.
 */
public final class StorageHelper {
    private boolean completed;

    /**
     * Hands the result to the engine; a second completion is ignored.
     *
     * @param data the chosen images, or null
     */
    public synchronized void complete(String data) {
        if (completed) {
            return;
        }
        completed = true;
        JNI.onChooseImageComplete(data);
    }
}
