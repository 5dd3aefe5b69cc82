/*
 * Reports a player error as an event named "error" whose payload holds the message text.
 */
package com.huawei.ascf.components.video.event;

import com.huawei.ascf.common.proguard.KeepNotProguard;

public class ErrorEvent extends VideoEvent.DataEvent<ErrorEvent.Data> {

    /**
     * The handler passes the error code name here, or null when the player reports that its error
     * was cleared, so message can be null.
     */
    public ErrorEvent(String message) {
        super("error", new Data(message));
    }

    public static class Data {

        private final String message;

        @KeepNotProguard
        public Data(String message) {
            this.message = message;
        }
    }
}
