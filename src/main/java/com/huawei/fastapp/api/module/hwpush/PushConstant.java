/*
 * Collects the string keys, values and codes shared by the push handling code, grouped into nested
 * types by use. The top-level fields name intent or bundle extras and the show and revoke
 * commands. The nested interfaces group push parameters, error codes and session codes. Fields in
 * the interfaces are public static final whether or not they say so, so the explicit modifiers
 * change nothing.
 */
package com.huawei.fastapp.api.module.hwpush;

public class PushConstant {

    /**
     * SHOW and REVOKE are the two command values defined here; they are compared as plain strings.
     */
    public static final String SHOW = "show";

    public static final String REVOKE = "revoke";

    public static final String PUSH_MSG_JSON = "pushMsg";

    public static final String PUSH_MSG_CMD = "pushMsgCommand";

    public static final String PUSH_MSG_ERROR_CODE = "errorCode";

    public static final String PUSH_MSG_TYPE = "pushMsgType";

    public static final String PUSH_TARGET_VERSION = "pushTargetVersion";

    public static final String PUSH_LOCAL_VERSION = "pushLocalVersion";

    public static final String IS_SHOW_UPDATE = "isShowUpdate";

    public static final String PUSH_MSG_EXTRA = "extra";

    /**
     * A dotted action-style name, kept as one literal so that sender and receiver match exactly.
     */
    public static final String PUSH_ON_DISPATCHER = "android.huawei.fastapp.pushdeal.dispatchnew";

    public static final String PUSH_DISPATCH_BUNDLE_KEY = "pushDispatchBundleKey";

    /**
     * Holds the single type value "push" used for notifications.
     */
    public interface NotifyChannel {
        public static final String NOTIFICATION_TYPE = "push";
    }

    /**
     * Keys read from push parameters; CMD holds the same text as PushAgent.KEY_CMD_M, so both
     * constants name one key.
     */
    public interface PushParams {
        public static final String CMD = "cmd";

        public static final String DISPLAY_TYPE = "displayType";

        public static final String SESSION_ID = "sessionID";

        public static final String TASK_ID = "taskId";

        public static final String TITLE = "title";

        public static final String TYPE = "type";

        public static final String V = "v";
    }

    /**
     * Error codes are stored as numeric strings, not ints, so they must be compared with equals
     * and can go straight into a string map such as a report payload.
     */
    public interface PushMsgErrorCode {
        public static final String BEAN_INIT_FAIL = "7";

        public static final String CMD_UNRESOLVED = "3";

        public static final String GET_JSON_FAIL = "6";

        public static final String HANDLER_ABNORMAL = "4";

        public static final String JSON_NOT_TO_BEAN = "5";

        public static final String JSON_TO_BEAN_FAIL = "8";

        public static final String MARKETING_MSG_CLOSED = "13";

        public static final String NO_JSON_STRING = "1";

        public static final String SYS_NOTIFICATION_SWITCH_CLOSED = "19";
    }

    /**
     * Ten-digit session codes, kept as strings so they are compared as text rather than parsed.
     */
    public interface PushMsgSession {
        public static final String PUSH_ERROR_CODE = "1012600102";

        public static final String PUSH_MSG_DELETE = "1012600301";

        public static final String PUSH_MSG_RECEIVED = "1012600101";

        public static final String PUSH_MSG_SHOW = "1012600202";

        public static final String PUSH_MSG_TO_TARGET_PAGE = "1012600402";
    }

    /**
     * A final class rather than an interface, but it is used the same way, as a holder of key
     * names.
     */
    public static final class PushAgent {
        public static final String KEY_CATEGORY_M = "category";

        public static final String KEY_CMD_M = "cmd";

        public static final String KEY_DATAMSGIMPORTANCE_M = "dataMsgImportance";

        public static final String KEY_DATA_M = "data";

        public static final String KEY_MSGCONTENT_M = "msgContent";

        public static final String KEY_MSGPROCESSOR_M = "msgProcessor";

        public static final String KEY_PARAM_O = "param";

    }
}
