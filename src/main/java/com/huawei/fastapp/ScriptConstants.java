/*
 * Holds fixed string names in the nested Keys class, most starting with a dollar sign. Nothing
 * here has logic, so editing a value only changes the name under which other code refers to it.
 */
package com.huawei.fastapp;

/**
 * Script tools class.
 *
 */
public class ScriptConstants {
    /**
     * Script constants.
     */
    public static class Keys {
        /**
         * These are compile-time String constants, so Java inlines them into callers; code
         * compiled against an old value keeps it until it is recompiled.
         */
        public static final String CARD_METHODS_KEY = "$cardMethods";

        public static final String ITEM_KEY = "$item";

        public static final String INDEX_KEY = "$idx";

        public static final String QUICKSYS_NAME = "quicksys";

        public static final String MESSAGE_KEY = "message";

        public static final String CONFIGURATION_KEY = "configuration";

        public static final String ACTION_KEY = "$action";

        public static final String ELEMENT_KEY = "$element";

        public static final String ELEMENT_UTILS_KEY = "$elementUtils";

        public static final String IS_NOT_NULL = "isNotNull";

        public static final String REFRESH_CARD_DATA = "refreshCardData";

        public static final String REFRESH_DATA_UTILS = "refreshDataUtils";

        public static final String T_KEY = "$t";

        public static final String TC_DEF_KEY = "$tcDef";

        public static final String TC_FUN_KEY = "$tcFun";

        public static final String TC_KEY = "$tc";

        public static final String TYPE_JSON = "JSON";

        public static final String ASSETS_KEY = "assets";

        public static final String COUNT_DOWN_TIMER_KEY = "$countDownTimer";

        public static final String EVENT_KEY = "$event";
    }
}
