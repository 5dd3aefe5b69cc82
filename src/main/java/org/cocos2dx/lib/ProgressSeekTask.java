/*
 * Carries one playback position in seconds onto the main thread. There it moves the bottom
 * progress strip and, if the control bar exists, the bar's time text and point.
 */
package org.cocos2dx.lib;

final class ProgressSeekTask implements Runnable {
    final VideoCoverController owner;
    final int position;

    ProgressSeekTask(VideoCoverController owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        VideoCoverController self = owner;
        int p = position;
        VideoCoverController.setBottomProgress(self, p);
        if (self.controls == null) return;
        self.controls.setCurrentTime(p);
    }
}
