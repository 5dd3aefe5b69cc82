/*
 * Holds string and numeric constants for the coupon entrance feature. The shown coupon code uses
 * the reminder keys and the DEVICE and GAME record keys, which must match the keys in the stored
 * config and show records. It also uses the frequency-control type names and the event names sent
 * to the entrance listener.
 */
package com.huawei.quickgame.coupon;

/**
 * 常量配置类.
 */
public class CouponConstants {

    public static final String KEY_TYPE = "type";

    public static final String DEFAULT_SHOW_TIMES = "60";

    public static final int MAX_RETRY = 2;

    public static final String GAME_PACKAGE_NAME = "com.petal.litegames";

    public static final String GAME_APP_ID = "150102300";

    public static final String GAME_DETAIL_URI =
        "hiapp://com.huawei.appmarket?activityName=activityUri|appdetail.activity&params"
            + "={\"params\":["
            + "{\"name\":\"uri\",\"type\":\"String\",\"value\":\"app|C103621969\""
            + "}]}";
    public static final String GAME_SERVICE_NAME = "com.huawei.hmsapp.litegames.hmservice";
    public static final String GAME_CARD_ABILITY = "com.huawei.litegames.widget.ability.CardListAbility";

    public static final String GAME_ASSISTANT_PACKAGE = "com.huawei.gameassistant";

    public static final long REQUEST_TIMEOUT_MS = 5000L;

    public static final String DAILY_GIFTS_TYPE = "dailyGifts";

    public static final String MY_COUPONS_TYPE = "myCoupons";

    public static final String NO_DELAY = "0";

    public static final String DEFAULT_DELAY = "-1";

    /**
     * Values passed to CouponEntranceListener.onResult when a reminder's data loads successfully.
     */
    public interface CouponEventType {
        /**
         * 马上过期.
         */
        String NEAR_EXPIRE_COUPON = "nearExpireCoupon";
        String RECEIVED_COUPON = "receivedCoupon";
        String CLAIM_COUPON = "claimCoupon";

        String ASSET_REMINDER = "assetReminder";
    }

    /**
     * The three reminder keys must equal the "key" field of config entries and are also the keys
     * under which show records are saved. DEVICE and GAME look up the records for the daily
     * display limits.
     */
    public interface CouponReminderType {
        /**
         * 有新优惠券领取.
         */
        String COUPON_CLAIM_REMINDER = "couponClaimReminder";

        /**
         * 优惠券即将过期.
         */
        String COUPON_EXPIRED_REMINDER = "couponExpiredReminder";

        /**
         * 有未使用的优惠券.
         */
        String COUPON_ASSET_REMINDER = "couponAssetReminder";

        String DEVICE_SHOW_KEY = "DEVICE";

        String GAME_SHOW_KEY = "GAME";
    }

    public interface CouponStatus {
        String STATUS_NONE = "0";
        String STATUS_SHOWN = "1";
        String STATUS_ENABLED = "1";
        String STATUS_LIMITED = "2";
    }

    /**
     * Compared with an entry's frequencyControlType. Any other value skips the frequency check
     * altogether.
     */
    public interface FrequencyType {
        /**
         * 每月Y日显示.
         */
        String FREQUENCY_EFFECTIVE_DATE = "EFFECTIVE_DATA_EVERY_MONTH";

        /**
         * N天显示一次.
         */
        String FREQUENCY_DAYS_BETWEEN = "DAYS_BETWEEN_EACH_DISPLAY";
    }
}
