/*
 * Wraps a show or hide change of the player controls as a video event named "controlstoggle",
 * whose payload carries a single show flag read back through getShow.
 */
package com.huawei.ascf.components.video.event;

import com.huawei.ascf.common.proguard.KeepNotProguard;

public class ControlstoggleEvent extends VideoEvent.DataEvent<ControlstoggleEvent.Data> {

    public ControlstoggleEvent(boolean show) {
        // A fresh Data is always built here, so getData never returns null for this event.
        super("controlstoggle", new Data(show));
    }

    @KeepNotProguard
    public static class Data {

        private final boolean show;

        public Data(boolean show) {
            this.show = show;
        }

        public boolean getShow() {
            return show;
        }
    }
}
