package com.huawei.fastapp;

/**
 * QueryMessages
 *
 */
public interface QueryMessages {
    /**
     * query success
     */
    String RESULT_SUCCESS = "success";

    /**
     * query fail
     */
    String RESULT_FAIL = "fail";

    /**
     * old create
     */
    String RESULT_OLD_CREATE = "oldCreate";

    /**
     * query fail, no permission
     */
    String QUERY_NO_PERMISSION_MSG = "query fail, no permission";

    /**
     * query fail, no db table
     */
    String QUERY_NO_TABLE_MSG = "query fail, no db table";
}
