/*
 * Holds the event keys for reporting referrer events and referrer query events.
 */
package com.huawei.appgallery.channelmanager.impl.bireport;

public class ReferrerBiKey {
    public static final String REFERRER_EVENT_KEY = "1013300102";
    public static final String REFERRER_QUERY_EVENT_KEY = "1013300103";
}
