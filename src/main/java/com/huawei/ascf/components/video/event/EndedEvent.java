/*
 * Signals that playback reached its end, carrying a flag in its payload that says whether playback
 * was in the background.
 */
package com.huawei.ascf.components.video.event;

import com.huawei.ascf.common.proguard.KeepNotProguard;

public class EndedEvent extends VideoEvent.DataEvent<EndedEvent.Data> {

    public EndedEvent(boolean isInBackgroundPlayback) {
        // VideoEventHandler fills this flag from the host view's isPlaying when the player enters
        // its ended state, after it has already paused the player.
        super("ended", new EndedEvent.Data(isInBackgroundPlayback));
    }

    @KeepNotProguard
    public static class Data {

        private final boolean inBackgroundPlayback;

        public Data(boolean inBackgroundPlayback) {
            this.inBackgroundPlayback = inBackgroundPlayback;
        }

        public boolean isInBackgroundPlayback() {
            return inBackgroundPlayback;
        }
    }

}
