/*
 * Holds shared numeric limits and the string keys under which performance metrics such as package
 * size, init and ready costs, image size and node counts are recorded.
 */
package com.huawei.fastapp;

public class PerformanceKeys {

    /**
     * Several limits share values: SMALL_LIMIT, MEDIUM_LIMIT and LIST_LIMIT are all 500,
     * LARGE_LIMIT and MAX_LIST_SIZE are 200, and RETRY_COUNT and QUEUE_LIMIT are 10, so changing
     * one leaves the others as they are.
     */
    public static final int BUFFER_SIZE = 2048;

    public static final int RETRY_COUNT = 10;

    public static final int SMALL_LIMIT = 500;

    public static final int LARGE_LIMIT = 200;

    public static final int MAX_LIST_SIZE = 200;

    public static final int MEDIUM_LIMIT = 500;

    public static final int LIST_LIMIT = 500;

    public static final int QUEUE_LIMIT = 10;

    public static final int DEFAULT_VALUE = 0;

    /**
     * package size
     */
    public static final String PACKAGE_SIZE_KEY = "package_size";

    /**
     * app.js size
     */
    public static final String APP_JS_SIZE_KEY = "app_js_size";

    /**
     *  current page size
     */
    public static final String CURRENT_PAGE_SIZE_KEY = "current_page_size";

    /**
     * fetch request number
     */
    public static final String FETCH_REQUEST_NUMBER_KEY = "fetch_request_number";

    /**
     * onInit cost time
     */
    public static final String ON_INIT_COST_KEY = "on_init_cost";

    /**
     *onReady cost time
     */
    public static final String ON_READY_COST_KEY = "on_ready_cost";

    /**
     * image size
     */
    public static final String MAX_IMAGE_SIZE_KEY = "max_image_size";

    /**
     * js exception number
     */
    public static final String JS_EXCEPTION_NUMBER_KEY = "js_exception_number";

    /**
     * node number
     */
    public static final String NODE_NUMBER_KEY = "node_number";
}
