package com.huawei.ascf.framework.control.hianalytics;

/**
 * start info
 *
 */
public class StartInfo {
    /**
     * INSTANCE
     */
    public static final StartInfo INSTANCE = new StartInfo();

    /**
     * 启动来源
     */
    private String startSrc;

    /**
     * 类型
     */
    private String type;

    /**
     * trace id，用于链路跟踪
     */
    private String traceId;

    /**
     * application .js 文件大小
     */
    private long appJsSize;

    /**
     * page index file 大小
     */
    private long pageIndexSize;

    /**
     * openType
     */
    private String openType;

    /**
     * pkgName
     */
    private String pkgName;

    private String pkgSource;

    /**
     * Constructor
     */
    private StartInfo() {

    }

    /**
     * setOpenType
     *
     * @param openType openType
     */
    public void setOpenType(String openType) {
        // One shared instance holds the details of the current start. AscfAnalytics and the
        // reports read it when each event is built, so a value set later only affects later
        // events. Strings are null and sizes are 0 until set.
        this.openType = openType;
    }

    /**
     * setPkgName
     *
     * @param pkgName setPkgName
     */
    public void setPkgSource(String pkgSource) {
        this.pkgSource = pkgSource;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * setStartSrc
     *
     * @param startSrc startSrc
     */
    public void setStartSrc(String startSrc) {
        this.startSrc = startSrc;
    }

    /**
     * setType
     *
     * @param type type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * getStartSrc
     *
     * @return String
     */
    public String getStartSrc() {
        return startSrc;
    }

    /**
     * getType
     *
     * @return String type
     */
    public String getType() {
        return type;
    }

    /**
     * getTraceId
     *
     * @return traceId
     */
    public String getTraceId() {
        return traceId;
    }

    /**
     * getAppJsSize
     *
     * @return appJsSize
     */
    public long getAppJsSize() {
        return appJsSize;
    }

    /**
     * getOpenType
     *
     * @return openType
     */
    public String getOpenType() {
        return openType;
    }

    /**
     * getPageIndexSize
     *
     * @return pageIndexSize
     */
    public long getPageIndexSize() {
        return pageIndexSize;
    }

    /**
     * getPkgName
     *
     * @return pkgName
     */
    public String getPkgName() {
        return pkgName;
    }

    /**
     * setTraceId
     * @param traceId traceId
     */
    public void setTraceId(String traceId) {
        // traceId is copied into the common fields of every non-empty event and into the startup
        // and Store reports.
        this.traceId = traceId;
    }
}
