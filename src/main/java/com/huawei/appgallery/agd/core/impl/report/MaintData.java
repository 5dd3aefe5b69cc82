/*
 * One maintenance event that cannot change. The Builder takes the event id up front and the other
 * fields through chained setters. MaintBi.report logs its toString().
 */
package com.huawei.appgallery.agd.core.impl.report;

/**
 * One maintenance event of the ad SDK: the event id with the slot, uri, type, error code and message
 * it concerns (built by Builder, reported by MaintBi).
 */
public final class MaintData {
    private final String eventId;
    private final String slotId;
    private final String uri;
    /**
     * type and errorCode are longs and default to 0 when not set. The string fields default to
     * null.
     */
    private final long type;
    private final long errorCode;
    private final String msg;

    /**
     * Copies the builder's values, so the builder can be changed and reused without changing this
     * event.
     */
    private MaintData(Builder builder) {
        this.eventId = builder.eventId;
        this.slotId = builder.slotId;
        this.uri = builder.uri;
        this.type = builder.type;
        this.errorCode = builder.errorCode;
        this.msg = builder.msg;
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public String toString() {
        // For example, an event "e1" with only slotId "s1" set prints "event=e1 slotId=s1 uri=null
        // type=0 errorCode=0 msg=null".
        return "event=" + eventId + " slotId=" + slotId + " uri=" + uri + " type=" + type + " errorCode=" + errorCode
            + " msg=" + msg;
    }

    public static final class Builder {
        private final String eventId;
        private String slotId;
        private String uri;
        private long type;
        private long errorCode;
        private String msg;

        /**
         * The event id is the only value the constructor requires, and it can't be changed after
         * that.
         */
        public Builder(String eventId) {
            this.eventId = eventId;
        }

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setType(long type) {
            this.type = type;
            return this;
        }

        public Builder setErrorCode(long errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public MaintData build() {
            return new MaintData(this);
        }
    }
}
