/*
 * Toggles playback from the play button. The icon is first set for the state after the toggle.
 * Then a playing video pauses, state 4 resumes, and any other state starts.
 */
package org.cocos2dx.lib;

final class PlayPauseTask implements Runnable {
    final VideoCoverController owner;

    PlayPauseTask(VideoCoverController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.controls.setPlaying(!owner.videoView.isPlaying());
        if (owner.videoView.isPlaying()) owner.videoView.pause();
        else if (owner.videoView.currentState == 4)
            owner.videoView.resume();
        else owner.videoView.start();
    }
}
