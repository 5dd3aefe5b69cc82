package com.huawei.fastapp;

/**
 * The kinds of notice a notification report (NotificationInfo.extra) tells apart.
 */
public final class NotificationExtras {
    private NotificationExtras() {
    }

    /**
     * The notice kinds.
     */
    public static final class Kind {
        /**
         * The risk notice of a quick app opened by a link or by another app's jump (RpkRiskWarningManager); the
         * feedback page the notice opens names the same source.
         */
        public static final String RISK_WARNING = "pullrisk_noti";

        private Kind() {
        }
    }
}
