/*
 * Holds the event names used for interstitial, reward and native ad callbacks, each a dotted
 * string of the ad type, then cb, then the event.
 */
package com.huawei.hms.ads;

/**
 * Interstitial and reward share the same event suffixes (click, close, completed, error, show),
 * while reward adds reward and native only has invalidcontentid.
 */
public interface CallbackEvents {

    public static final String INTERSTITIAL_CLICK = "interstitial.cb.click";

    public static final String REWARD_REWARD = "reward.cb.reward";

    public static final String NATIVE_INVALID_CONTENT_ID = "native.cb.invalidcontentid";

    public static final String INTERSTITIAL_COMPLETED = "interstitial.cb.completed";

    public static final String REWARD_COMPLETED = "reward.cb.completed";

    public static final String REWARD_SHOW = "reward.cb.show";

    public static final String INTERSTITIAL_CLOSE = "interstitial.cb.close";

    public static final String REWARD_CLOSE = "reward.cb.close";

    public static final String INTERSTITIAL_ERROR = "interstitial.cb.error";

    public static final String INTERSTITIAL_SHOW = "interstitial.cb.show";

    public static final String REWARD_CLICK = "reward.cb.click";

    public static final String REWARD_ERROR = "reward.cb.error";
}
