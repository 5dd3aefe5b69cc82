/*
 * Reports the video's size and duration once they are known, as a "loadedmetadata" event with an
 * immutable payload.
 */
package com.huawei.ascf.components.video.event;

import com.huawei.ascf.common.proguard.KeepNotProguard;

public class LoadedMetadataEvent extends VideoEvent.DataEvent<LoadedMetadataEvent.Data> {

    /**
     * VideoEventHandler only builds this when both width and height are nonzero, and it passes the
     * duration in seconds: a 90500 ms duration arrives as 90.5.
     */
    public LoadedMetadataEvent(int width, int height, double duration) {
        super("loadedmetadata", new Data(width, height, duration));
    }

    @KeepNotProguard
    public static class Data {

        private final int width;
        private final int height;

        /**
         * Seconds as a double, so fractional parts of a second are kept.
         */
        private final double duration;

        public Data(int width, int height, double duration) {
            this.width = width;
            this.height = height;
            this.duration = duration;
        }

        public double getDuration() {
            return duration;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

}
