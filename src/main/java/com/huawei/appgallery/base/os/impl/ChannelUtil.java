/*
 * Supplies an external channel string, read once from a system property or, when that property is
 * absent, from a string resource, and kept only if it is 1 to 16 ASCII letters or digits. The
 * checked value is cached in a static field, and setExtChannel overwrites that cache. A missing or
 * rejected value is cached as an empty string, so it is not read again, and callers receive null
 * for it.
 */
package com.huawei.appgallery.base.os.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.os.HwSystemProperties;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class use to return external ad channel
 */
public final class ChannelUtil {
    /**
     * Anchored pattern: the whole value must be 1 to 16 ASCII letters or digits. For example
     * "abc123" passes, while "ab-1" or a 17-character value is rejected.
     */
    private static final Pattern CHANNLE_PATTERN=Pattern.compile("^[0-9A-Za-z]{1,16}$");
    private static final String PROPERTIES_UNSUPPORT = "__PROPERTIES_UNSUPPORT__";
    private static final String EXT_CHANNEL_PROPERTIES_KEY = "ro.build.2b2c.partner.ext_channel";
    public static final boolean HAS_EXT_CHANNEL_PROPERTIES;
    private static final String EXT_CHANNEL_PROPERTIES =
            HwSystemProperties.get(EXT_CHANNEL_PROPERTIES_KEY,
                    PROPERTIES_UNSUPPORT);
    private static String sExtChannel = null;

    static {
        // The property counts as present whenever the value read differs from the sentinel default
        // passed to HwSystemProperties.get above.
        HAS_EXT_CHANNEL_PROPERTIES = !PROPERTIES_UNSUPPORT.equals(EXT_CHANNEL_PROPERTIES);
    }
    /**
     * getExternalPromotionChannel
     * @param context
     * @return String
     */
    @Nullable
    public static String getExtChannel(@NonNull Context context) {
        // Only null triggers a load. A rejected value is stored as "", so it stays cached and is
        // not reloaded.
        if (null == sExtChannel) {
            // For performance reason, only retrieve the System Properties channel/ext_channel once.
            sExtChannel = verifyChannel(getSystemPropertiesChannel(context));
        }
        return returnExtChannel(sExtChannel);
    }

    private static String getSystemPropertiesChannel(Context context) {
        if (HAS_EXT_CHANNEL_PROPERTIES) {
            return EXT_CHANNEL_PROPERTIES;
        }
        // string resource holding the external ad channel
        return  context.getString(1897005640);
    }

    /**
     * Maps the cached "" to null, so callers never see an empty channel.
     */
    private static String returnExtChannel(String extChannel) {
        return TextUtils.isEmpty(extChannel) ? null : extChannel;
    }

    /**
     * Set the external channel after validating it.
     */
    public static void setExtChannel(String extChannel) {
        sExtChannel = verifyChannel(extChannel);
    }

    /**
     * A null input or one that fails the pattern becomes "", never null, which keeps getExtChannel
     * from reloading.
     */
    private static String verifyChannel(String channel) {
        if (channel == null) {
            return "";
        }
        Matcher matcherChannel = CHANNLE_PATTERN.matcher(channel);
        if (matcherChannel.matches()) {
            return channel;
        }

        return "";
    }
}
