/*
 * Reports entering or leaving full screen as a "fullscreenchange" event whose payload carries the
 * new full-screen state and a direction string.
 */
package com.huawei.ascf.components.video.event;

import com.huawei.ascf.common.proguard.KeepNotProguard;

public class FullScreenChangeEvent extends VideoEvent.DataEvent<FullScreenChangeEvent.Data> {

    /**
     * Both values are stored as given; direction is not checked or normalised, and it may be null.
     */
    public FullScreenChangeEvent(boolean fullScreen, String direction) {
        super("fullscreenchange", new Data(fullScreen, direction));
    }

    @KeepNotProguard
    public static class Data {

        private final boolean fullScreen;

        /**
         * Free-form string chosen by the caller; nothing in this class limits its values.
         */
        private final String direction;

        public Data(boolean fullScreen, String direction) {
            this.fullScreen = fullScreen;
            this.direction = direction;
        }

        public String getDirection() {
            return direction;
        }

        public boolean getFullScreen() {
            return fullScreen;
        }
    }
}
