package com.baidu.mapcom.search.core;

/**
 * Vehicle of a transit step; holds the real-time arrival status that a bus step reports.
 */
public class VehicleInfo {

    /**
     * Arrival of the vehicle at a stop, sent in a parcel as its int code (0, 1, 2).
     */
    public enum ArriveStatus {
        NOT_ARRIVED(0),
        ARRIVED(1),
        IS_COMING(2);

        private final int code;

        ArriveStatus(int code) {
            this.code = code;
        }

        public int getInt() {
            return code;
        }
    }
}
