/*
 * Keys under which page-load performance metrics are recorded, most paired with a numeric
 * threshold in the unit given by the nearby comment (KB, milliseconds or a count); the package
 * threshold works out to 2 * 1024 = 2048 KB.
 */
package com.huawei.fastapp;

/**
 * 页面加载过程中收集的性能指标
 */
public class PerfMetricKeys {
    /**
     * 包大小 KB
     */
    public static final String KEY_PACKAGE_SIZE = "package_size";
    /**
     * 包大小阈值 KB
     */
    public static final int MAX_BUFFER_KB = 2 * 1024;

    /**
     * 业务逻辑文件大小 KB
     */
    public static final String KEY_APP_JS_SIZE = "app_js_size";

    /**
     * 当前页面大小 KB
     */
    public static final String KEY_CURRENT_PAGE_SIZE = "current_page_size";
    /**
     * 页面大小阈值 KB
     */
    public static final int MAX_PAGE_SIZE = 500;
    /**
     * Same value as MAX_PAGE_SIZE; no key or unit comment goes with it here.
     */
    public static final int MAX_CACHE_SIZE = 500;

    /**
     * 异步网络请求个数
     */
    public static final String KEY_FETCH_REQUEST_NUMBER = "fetch_request_number";
    /**
     * 异步网络请求个数阈值
     */
    public static final int MAX_REQUESTS = 10;

    /**
     * 发起容器加载到生命周期onInit执行 毫秒
     */
    public static final String KEY_ON_INIT_COST = "on_init_cost";
    /**
     * onInit耗时阈值 毫秒
     */
    public static final int MAX_INIT_COST = 200;

    /**
     * 生命周期onInit执行到onReady执行 毫秒
     */
    public static final String KEY_ON_READY_COST = "on_ready_cost";
    /**
     * onReady耗时阈值 毫秒
     */
    public static final int MAX_READY_COST = 200;

    /**
     * 页面节点个数
     */
    public static final String KEY_NODE_NUMBER = "node_number";

    /**
     * 过程中所有的图片 大小
     */
    public static final String KEY_MAX_IMAGE_SIZE = "max_image_size";
    /**
     * 图片大小阈值 KB
     */
    public static final int MAX_IMAGE_SIZE = 500;

    /**
     * 加载过程中异常个数
     */
    public static final String KEY_JS_EXCEPTION_NUMBER = "js_exception_number";
    /**
     * 异常次数阈值
     */
    public static final int MAX_EXCEPTIONS = 10;

    /**
     * Zero value with no paired key here.
     */
    public static final int MIN_COUNT = 0;
}
