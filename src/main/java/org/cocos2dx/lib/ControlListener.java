/*
 * Links drags of the control bar's progress point to the owner's video view. Touch down pauses a
 * playing video and records that in the owner's flag. Each move seeks to that fraction of the
 * duration. Release resumes playback only when the flag was set.
 */
package org.cocos2dx.lib;

final class ControlListener implements VideoControlsView.SeekListener {
    ControlListener(VideoCoverController owner) {
        this.owner = owner;
    }

    @Override
    public final void onSeekChanged(float percent) {
        if (owner.videoView == null) return;
        float pos = owner.videoView.getDuration() * percent;
        owner.videoView.seekTo((int) pos);
    }

    @Override
    public final void onSeekStart() {
        owner.wasPlayingBeforeSeek = owner.videoView.isPlaying();
        if (owner.wasPlayingBeforeSeek) owner.videoView.pause();
    }

    @Override
    public final void onSeekEnd() {
        if (owner.wasPlayingBeforeSeek) {
            owner.wasPlayingBeforeSeek = false;
            owner.videoView.resume();
        }
    }

    final VideoCoverController owner;
}
