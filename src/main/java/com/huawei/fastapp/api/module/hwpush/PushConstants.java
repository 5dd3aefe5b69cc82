/*
 * Holds the string constants for the push module: an intent action name, keys for values passed
 * with push messages, the show and revoke values, and nested groups for the push source type,
 * event ids, message field names, message type codes and message bean keys. The nested interfaces
 * get public static final constants implicitly, while PushMsgBeanKeys is a final class whose
 * constants are declared that way explicitly.
 */
package com.huawei.fastapp.api.module.hwpush;

/**
 * push module fields specification
 *
 */
public class PushConstants {
    /**
     * The action string carried by intents that dispatch new push messages.
     */
    public static final String ACTION_DISPATCH_NEW = "android.huawei.fastapp.pushdeal.dispatchnew";

    public static final String KEY_PUSH_MSG_COMMAND = "pushMsgCommand";

    public static final String KEY_PUSH_MSG = "pushMsg";

    public static final String KEY_IS_SHOW_UPDATE = "isShowUpdate";

    public static final String VALUE_SHOW = "show";

    public static final String VALUE_REVOKE = "revoke";

    public static final String KEY_PUSH_LOCAL_VERSION = "pushLocalVersion";

    public static final String KEY_PUSH_TARGET_VERSION = "pushTargetVersion";

    public static final String KEY_PUSH_MSG_TYPE = "pushMsgType";

    public static final String KEY_PUSH_DISPATCH_BUNDLE = "pushDispatchBundleKey";

    public static final String KEY_ERROR_CODE = "errorCode";

    public static final String KEY_EXTRA = "extra";

    /**
     * Interface fields are implicitly public static final, so these groups hold only constants and
     * nothing implements them.
     */
    public interface PushSourceType {
        String PUSH_SOURCE = "push";
    }

    public interface PushEventIds {
        String EVENT_ID_1 = "1012600101";

        String EVENT_ID_2 = "1012600102";

        String EVENT_ID_3 = "1012600202";

        String EVENT_ID_4 = "1012600301";

        String EVENT_ID_5 = "1012600402";
    }

    /**
     * msg and pushBean fields
     *
     */
    public interface PushMsgFields {
        String KEY_SESSION_ID = "sessionID";

        String KEY_CMD = "cmd";

        String KEY_TITLE = "title";

        /**
         * The version field is keyed by the single letter v, not by a full word.
         */
        String KEY_VERSION = "v";

        String KEY_DISPLAY_TYPE = "displayType";

        String KEY_TASK_ID = "taskId";

        String KEY_TYPE = "type";
    }

    /**
     * Message type codes are strings, so they must be compared with equals and not as numbers.
     */
    public interface PushMsgTypes {
        String MSG_TYPE_1 = "1";

        String MSG_TYPE_3 = "3";

        String MSG_TYPE_4 = "4";

        String MSG_TYPE_5 = "5";

        String MSG_TYPE_6 = "6";

        String MSG_TYPE_7 = "7";

        String MSG_TYPE_8 = "8";

        String MSG_TYPE_13 = "13";

        String MSG_TYPE_19 = "19";
    }

    /**
     * msgBean fields
     *
     */
    public static final class PushMsgBeanKeys {
        /**
         * Holds the same value, cmd, as PushMsgFields.KEY_CMD, so either constant reads the same
         * field.
         */
        public static final String KEY_CMD = "cmd";

        public static final String KEY_CATEGORY = "category";

        public static final String KEY_MSG_PROCESSOR = "msgProcessor";

        public static final String KEY_DATA_MSG_IMPORTANCE = "dataMsgImportance";

        public static final String KEY_PARAM = "param";
    }
}
