/*
 * String keys and values used to tag monitoring records about file merging, data deletion,
 * database failures and dropped events. Constants named KEY_ give the short field names under
 * which a count or flag is stored, and constants named VALUE_ or TYPE_ give the label that names
 * the kind of clean-up or failure. The class only holds these values and has no behaviour of its
 * own.
 */
package com.baidu.ubc.constants;

public class MonitorConstants {
    //合并前文件的数量
    public static final String KEY_NEED_DELETE_FILES = "ndFiles";
    //合并后真实的文件数
    public static final String KEY_REAL_DELETE_FILES = "rdFiles";
    //合并前flow的数量
    public static final String KEY_NEED_DELETE_FLOWS = "ndFlows";
    //合并后真实的flow数
    public static final String KEY_REAL_DELETE_FLOWS = "rdFlows";
    //合并前events的数量
    public static final String KEY_NEED_DELETE_EVENTS = "ndEvents";
    //合并后真实的events数量
    public static final String KEY_REAL_DELETE_EVENTS = "rdEvents";

    /**
     * The short field names here are kept apart from the merge counters above, which use the nd
     * and rd prefixes followed by a data kind.
     */
    public static final String KEY_NEED_DELETE = "nd";  //需要删除的数据量
    public static final String KEY_DELETE_RESULT = "dr"; //删除结果码
    public static final String KEY_DELETE_QUERY = "dq";  //删除query
    public static final String KEY_DELETE_UPDATE = "du"; //删除update

    /**
     * The two ext keys name boolean-style flags about how data was loaded, not counts.
     */
    public static final String KEY_EXT_IS_COLD = "isCold";  //是否是冷启动
    public static final String KEY_EXT_IS_LOCAL = "isLocal";//是否是本地加载

    /**
     * 2:文件删除
     */
    //  清理原因
    public static final String VALUE_DELETE_FILE_BY_INVALID = "deleteFileByInvalid";
    /**
     * Deletion reasons: a file that was invalid, expired, removed by the uploader, or removed for
     * exceeding a limit.
     */
    public static final String VALUE_FILE_EXPIRED = "fileExpired";
    public static final String VALUE_DELETE_FILE_BY_UPLOADER = "deleteFileByUploader";
    public static final String VALUE_DELETE_FILE_BY_EXCEEDED = "deleteFileByExceeded";

    /**
     * 3:合并策略埋点
     */
    public static final String VALUE_MULTI_FILE_OVER = "multiFileOver";
    /**
     * Merge-policy labels, paired with the merge counters declared at the top of the class.
     */
    public static final String VALUE_MULTI_FILE_DELETE = "multiFileDel";

    public static final String VALUE_EVENT_NOT_SENT = "eventNotSent"; // 事件发送失败丢弃数据
    public static final String VALUE_REAL_LOG_NOT_SENT = "reallogNotSent"; // 实时打印的未发送成功日志

    /**
     * 4:db相关
     */
    public static final String TYPE_DB_DELETE_FAIL = "dbDeleteFail"; // db删除失败
    /**
     * Prefixes for database error codes, split between write and read failures.
     */
    public static final String VALUE_SQL_ERROR_WRITE = "write_";     // db insert fail error Code
    public static final String VALUE_SQL_ERROR_READ = "read_";       // db query fail error Code

    /**
     * Flow-related deletion and validity labels.
     */
    public static final String VALUE_FLOW_HANDLE_INVALID = "flowHandleInvalid";// flw handle 不在有效范围内
    public static final String VALUE_DELETE_DATA_BY_SAVE_FILE = "deleteDataBySaveFile";// 当前保存的文件都没有sucess，删除所有数据
    public static final String VALUE_DELETE_FLOW_BY_CANCEL = "deleteFlowByCancel";// 云控取消上传，删除掉对应flow数据
}
