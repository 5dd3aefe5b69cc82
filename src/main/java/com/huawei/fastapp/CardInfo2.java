package com.huawei.fastapp;

/**
 * CardInfo
 */

public class CardInfo2 {

    /**
     * 卡片ID名
     */
    public final String cardId;

    /**
     * 卡片版本
     */
    public final String cardVersion;

    /**
     * QuickCard版本
     */
    public final String quickCardVersion;

    /**
     * 卡片url
     */
    public final String uri;

    /**
     * 构造函数
     *
     * @param builder 卡片信息建造者
     */
    public CardInfo2(Builder2 builder) {
        // Each field is copied when build() runs. Changing the builder afterwards does not affect
        // an instance that is already built, and any field whose setter was never called stays
        // null.
        quickCardVersion = Builder2.getQuickCardVersion(builder);
        cardId = Builder2.getCardId(builder);
        cardVersion = Builder2.getCardVersion(builder);
        uri = Builder2.getUri(builder);
    }

    /**
     * 获取 {@link CardInfo2#cardId}
     *
     * @return {@link CardInfo2#cardId}
     */
    public String getCardId() {
        return cardId;
    }

    /**
     * 获取 {@link CardInfo2#cardVersion}
     *
     * @return {@link CardInfo2#cardVersion}
     */
    public String getCardVersion() {
        return cardVersion;
    }

    /**
     * 获取 {@link CardInfo2#quickCardVersion}
     *
     * @return {@link CardInfo2#quickCardVersion}
     */
    public String getQuickCardVersion() {
        return quickCardVersion;
    }

    /**
     * 获取 {@link CardInfo2#uri}
     *
     * @return {@link CardInfo2#uri} uri
     */
    public String getUri() {
        return uri;
    }

    /**
     * CardInfo建造者，用于生成CardInfo对象
     */
    public static class Builder2 {

        /**
         * 卡片ID名
         */
        public String cardId;

        /**
         * 卡片版本
         */
        public String cardVersion;

        /**
         * QuickCard版本
         */
        public String quickCardVersion;

        /**
         * 卡片url
         */
        public String uri;

        /**
         * 获取 {@link Builder2#cardId}
         *
         * @param builder 卡片信息建造者
         * @return {@link Builder2#cardId}
         */
        public static String getCardId(Builder2 builder) {
            // These static accessors dereference the builder directly, so passing a null builder
            // throws NullPointerException.
            return builder.cardId;
        }

        /**
         * 获取 {@link Builder2#cardVersion}
         *
         * @param builder 卡片信息建造者
         * @return {@link Builder2#cardVersion}
         */
        public static String getCardVersion(Builder2 builder) {
            return builder.cardVersion;
        }

        /**
         * 获取 {@link Builder2#quickCardVersion}
         *
         * @param builder 卡片信息建造者
         * @return {@link Builder2#quickCardVersion}
         */
        public static String getQuickCardVersion(Builder2 builder) {
            return builder.quickCardVersion;
        }

        /**
         * 获取 {@link Builder2#uri}
         *
         * @param builder 卡片信息建造者
         * @return {@link Builder2#uri}
         */
        public static String getUri(Builder2 builder) {
            return builder.uri;
        }

        /**
         * 构造卡片信息对象
         *
         * @return 卡片信息对象
         */
        public CardInfo2 build() {
            // Every call creates a new instance, so one builder can produce several cards that
            // differ only in the fields changed between calls.
            return new CardInfo2(this);
        }

        /**
         * 设置 {@link Builder2#cardId}
         *
         * @param cardId {@link Builder2#cardId}
         * @return {@link Builder2}
         */
        public Builder2 setCardId(String cardId) {
            // Each setter returns the same builder so that calls can be chained, and a later call
            // to the same setter replaces the earlier value.
            this.cardId = cardId;
            return this;
        }

        /**
         * 设置 {@link Builder2#cardVersion}
         *
         * @param cardVersion {@link Builder2#cardVersion}
         * @return {@link Builder2}
         */
        public Builder2 setCardVersion(String cardVersion) {
            this.cardVersion = cardVersion;
            return this;
        }

        /**
         * 设置 {@link Builder2#quickCardVersion}
         *
         * @param quickCardVersion {@link Builder2#quickCardVersion}
         * @return {@link Builder2}
         */
        public Builder2 setQuickCardVersion(String quickCardVersion) {
            this.quickCardVersion = quickCardVersion;
            return this;
        }

        /**
         * 设置 {@link Builder2#uri}
         *
         * @param uri {@link Builder2#uri}
         * @return {@link Builder2}
         */
        public Builder2 setUri(String uri) {
            this.uri = uri;
            return this;
        }
    }
}
