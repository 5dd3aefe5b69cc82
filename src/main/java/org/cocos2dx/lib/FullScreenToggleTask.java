/*
 * Runnable that switches the owner between full-screen and normal playback by negating its current
 * flag.
 */
package org.cocos2dx.lib;

final class FullScreenToggleTask implements Runnable {
    final VideoCoverController owner;

    FullScreenToggleTask(VideoCoverController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.setFullScreen(!owner.fullScreen);
    }
}
