/*
 * Holds report constants: an integer id in Id and a string key in Content, both named for session
 * hot words.
 */
package com.huawei.hiai.asr;

public class AsrReport {
    public static class Id {

        public static final int SESSION_HOT_WORDS = 1;
    }

    public static class Content {
        public static final String KEY_REPORT_SESSION_HOT_WORDS = "key_report_session_hotWords";
    }
}
