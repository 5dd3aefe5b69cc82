/*
 * The settings of one ad request, fixed once built: a Builder gathers them in any order and
 * build() copies them into an AdSlot that cannot change. Only the slot id has a getter here.
 */
package com.huawei.appgallery.agd.core.api;

import org.json.JSONObject;

/**
 * What an ad request asks for (TemplateAdManager, AgdAppBoxAdModule, InitCallback build one; the native ads keep
 * it): the slot id, how many ads, dark mode, the accepted size, the media's extra data, the channel and the
 * orientation.
 */
public class AdSlot {
    private final String slotId;

    private final int adCount;

    private final int darkMode;

    private final int acceptedWidth;

    private final int acceptedHeight;

    private final JSONObject mediaExtra;

    private final String channelId;

    private final int orientation;

    private final String referrer;

    /**
     * Copies each builder field, so changing the builder later leaves this slot as it is. The
     * mediaExtra JSONObject is kept by reference, not copied, so changes to that object still show
     * here.
     */
    private AdSlot(Builder builder) {
        this.slotId = builder.slotId;
        this.adCount = builder.adCount;
        this.darkMode = builder.darkMode;
        this.acceptedWidth = builder.acceptedWidth;
        this.acceptedHeight = builder.acceptedHeight;
        this.mediaExtra = builder.mediaExtra;
        this.channelId = builder.channelId;
        this.orientation = builder.orientation;
        this.referrer = builder.referrer;
    }

    public String getSlotId() {
        return slotId;
    }

    public static class Builder {
        private String slotId;

        /**
         * One ad unless adCount is set. Dark mode, the accepted size and the orientation stay 0,
         * and the strings and mediaExtra stay null, unless they are set.
         */
        private int adCount = 1;

        private int darkMode;

        private int acceptedWidth;

        private int acceptedHeight;

        private JSONObject mediaExtra;

        private String channelId;

        private int orientation;

        private String referrer;

        public Builder slotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder adCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder darkMode(int darkMode) {
            this.darkMode = darkMode;
            return this;
        }

        /**
         * Sets width and height together, so a size can never be half set.
         */
        public Builder acceptedSize(int width, int height) {
            this.acceptedWidth = width;
            this.acceptedHeight = height;
            return this;
        }

        public Builder mediaExtra(JSONObject mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder referrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        /**
         * Each call makes a new AdSlot from the builder's current values, so one builder can make
         * several slots.
         */
        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
