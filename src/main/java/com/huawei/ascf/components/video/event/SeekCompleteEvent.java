/*
 * Reports that a seek finished, as a "seekcomplete" event whose payload holds the new position.
 */
package com.huawei.ascf.components.video.event;

import com.huawei.ascf.common.proguard.KeepNotProguard;

public class SeekCompleteEvent extends VideoEvent.DataEvent<SeekCompleteEvent.Data> {

    /**
     * VideoEventHandler passes the player's positionMs here, so the value is in milliseconds,
     * unlike TimeUpdateEvent, which is in seconds.
     */
    public SeekCompleteEvent(float position) {
        super("seekcomplete", new Data(position));
    }

    @KeepNotProguard
    public static class  Data {

        private final float position;

        public Data(float position) {
            this.position = position;
        }

        public float getPosition() {
            return position;
        }
    }
}
