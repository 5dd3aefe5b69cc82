/*
 * Builds the video event named "timeupdate", wrapping the current time and duration into a Data
 * payload that is passed to the DataEvent superclass.
 */
package com.huawei.ascf.components.video.event;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * The playback position changed: current time and duration, both in seconds.
 */
public class TimeUpdateEvent extends VideoEvent.DataEvent<TimeUpdateEvent.Data> {
    public TimeUpdateEvent(double currentTime, double duration) {
        super("timeupdate", new Data(currentTime, duration));
    }

    /**
     * Fields are final and read only through getters, so a payload never changes after its event
     * is created.
     */
    @KeepNotProguard
    public static class Data {
        private final double currentTime;

        private final double duration;

        public Data(double currentTime, double duration) {
            this.currentTime = currentTime;
            this.duration = duration;
        }

        public double getCurrentTime() {
            return currentTime;
        }

        public double getDuration() {
            return duration;
        }
    }
}
