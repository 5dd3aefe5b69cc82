/*
 * Plain holder for the outcome of one database upgrade: the helper's name, the old, new and
 * failing version numbers, a result string and a failure reason. Values can be changed through the
 * public fields or through the setters, and nothing ties result to the SUCCESS and FAIL constants.
 */
package com.huawei.fastapp;

/**
 * 数据库升级结果类
 *
 */
public class UpgradeResult {
    /**
     * 升级成功
     */
    public static final String SUCCESS = "success";

    /**
     * 升级失败
     */
    public static final String FAIL = "fail";

    /**
     * 数据库基类名称
     */
    public String dbHelperName;

    /**
     * 升级中的老版本号
     */
    public int oldVersion;

    /**
     * 升级中的新版本号
     */
    public int newVersion;

    /**
     * 升级失败时的版本号
     */
    public int failVersion;

    /**
     * 升级结果 success  & fail
     */
    public String result;

    /**
     * 升级失败原因
     */
    public String exception;

    /**
     * Sets all six fields exactly as given; no argument is checked, so null strings and any
     * version numbers are kept as passed.
     */
    public UpgradeResult(String dbHelperName, int oldVersion, int newVersion, int failVersion, String result,
        String exception) {
        this.dbHelperName = dbHelperName;
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
        this.failVersion = failVersion;
        this.result = result;
        this.exception = exception;
    }

    /**
     * The setters and getters below read and write the same public fields directly, with no
     * validation.
     */
    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    public void setOldVersion(int oldVersion) {
        this.oldVersion = oldVersion;
    }

    public void setFailVersion(int failVersion) {
        this.failVersion = failVersion;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setDbHelperName(String dbHelperName) {
        this.dbHelperName = dbHelperName;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getDbHelperName() {
        return dbHelperName;
    }

    public String getException() {
        return exception;
    }

    public int getFailVersion() {
        return failVersion;
    }

    public int getNewVersion() {
        return newVersion;
    }

    public int getOldVersion() {
        return oldVersion;
    }

    public String getResult() {
        return result;
    }
}
