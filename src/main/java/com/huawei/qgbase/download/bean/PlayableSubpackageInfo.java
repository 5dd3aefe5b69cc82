/*
 * Mutable holder for one subpackage's download and install details: package and subpackage names,
 * version code, URL, rpk file name, size, hash, caller process, install path and a
 * temporary-package flag. Callers fill it through the setters and read it back through the
 * getters, and none of these checks or links the fields to each other. calcTempRpkName is the only
 * method that derives a value, building a temporary file name from subpackageName and versionCode.
 * isTemp starts as false, while every other field starts null until its setter is called.
 */
package com.huawei.qgbase.download.bean;

/**
 * Subpackage info 子包信息
 */
public class PlayableSubpackageInfo {
    private static final String TAG = "SubpackageInfo";

    /**
     * 临时rpk文件后缀
     */
    public static final String TEMP_RPK_SUFFIX = "_temp.rpk";

    /**
     *  包名
     */
    private String packageName;

    /**
     * 名称
     */
    private String name;

    /**
     * 字段说明：子包名称<br/>
     */
    private String subpackageName;

    /**
     * 字段说明：版本号<br/>
     */
    private String versionCode;

    /**
     * 字段说明：下载链接<br/>
     */
    private String url;

    /**
     * 字段说明：rpk文件名称<br/>
     */
    private String rpkName;

    /**
     * 字段说明：大小<br/>
     */
    private Long size;

    /**
     * 字段说明：文件hash<br/>
     */
    private String hash;

    /**
     * 字段说明：调用方进程<br/>
     */
    private String callerProcess;

    /**
     * 字段说明：文件安装路径<br/>
     */
    private String installPath;

    /**
     * 字段说明：是否临时包<br/>
     */
    private Boolean isTemp = false;

    /**
     * calc temp rpk name
     * @return rpk name
     */
    public String calcTempRpkName() {
        // The suffix comes before the version code, so subpackageName "main" with versionCode "12"
        // gives "main_temp.rpk.12". A field that was never set shows up as the text "null", giving
        // for example "null_temp.rpk.12".
        return subpackageName + TEMP_RPK_SUFFIX + "." + versionCode;
    }

    /**
     * Getter method
     */
    public String getCallerProcess() {
        return callerProcess;
    }

    /**
     * Getter method
     */
    public String getHash() {
        return hash;
    }

    /**
     * Getter method
     */
    public String getInstallPath() {
        return installPath;
    }

    /**
     * Getter method
     */
    public Boolean getIsTemp() {
        // Returns the boxed flag, which is false by default but becomes null after
        // setIsTemp(null), so unboxing the result directly can throw NullPointerException.
        return isTemp;
    }

    /**
     * Getter method
     */
    public String getName() {
        return name;
    }

    /**
     * Getter method
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Getter method
     */
    public String getRpkName() {
        return rpkName;
    }

    /**
     * Getter method
     */
    public Long getSize() {
        // Boxed Long that stays null until setSize is called, so a caller doing arithmetic on it
        // must check for null first.
        return size;
    }

    /**
     * Getter method
     */
    public String getSubpackageName() {
        return subpackageName;
    }

    /**
     * Getter method
     */
    public String getUrl() {
        return url;
    }

    /**
     * Getter method
     */
    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Setter method
     */
    public void setCallerProcess(String callerProcess) {
        this.callerProcess = callerProcess;
    }

    /**
     * Setter method
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Setter method
     */
    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    /**
     * Setter method
     */
    public void setIsTemp(Boolean isTemp) {
        // Accepts null, which replaces the false default and is then what getIsTemp returns.
        this.isTemp = isTemp;
    }

    /**
     * Setter method
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Setter method
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Setter method
     */
    public void setRpkName(String rpkName) {
        this.rpkName = rpkName;
    }

    /**
     * Setter method
     */
    public void setSize(Long size) {
        // No range check is made here, so a negative or null size is stored as given.
        this.size = size;
    }

    /**
     * Setter method
     */
    public void setSubpackageName(String subpackageName) {
        this.subpackageName = subpackageName;
    }

    /**
     * Setter method
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Setter method
     */
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
