/*
 * Reports how much of the media is buffered, as a percentage in a "progress" event.
 */
package com.huawei.ascf.components.video.event;

import androidx.annotation.FloatRange;

import com.huawei.ascf.common.proguard.KeepNotProguard;

public class ProgressEvent extends VideoEvent.DataEvent<ProgressEvent.Data> {

    /**
     * FloatRange is a lint check only; at runtime values outside 0 to 100 are stored unchanged.
     * VideoEventHandler passes the percentage computed by BufferedPositionWatcher.
     */
    public ProgressEvent(@FloatRange(from = 0, to = 100) float buffered) {
        super("progress", new Data(buffered));
    }

    @KeepNotProguard
    public static class Data {

        @FloatRange(from = 0, to = 100) private final float buffered;

        public Data(@FloatRange(from = 0, to = 100) float buffered) {
            this.buffered = buffered;
        }

        @FloatRange(from = 0, to = 100)
        public float getBuffered() {
            return buffered;
        }
    }
}
