/*
 * Carries one service error report. Package, module, error code and detail text come from the
 * constructor. A page path and an excepted flag start as null and false and are set afterwards.
 * Every field has a plain getter and setter, and no value is checked.
 */
package com.huawei.fastapp;

/**
 * server exception info
 */
public class ServiceExceptionInfo {
    public String packageName;
    public String moduleName;
    public String errorCode;
    public String detailException;
    /**
     * Not taken by the constructor, so it stays null until it is set.
     */
    public String pagePath;
    /**
     * Starts false and is not touched by the constructor.
     */
    public boolean excepted = false;

    public ServiceExceptionInfo(String packageName, String moduleName, String errorCode, String detailException) {
        this.packageName = packageName;
        this.moduleName = moduleName;
        this.errorCode = errorCode;
        this.detailException = detailException;
    }

    public String getDetailException() {
        return detailException;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPagePath() {
        return pagePath;
    }

    public boolean isExcepted() {
        return excepted;
    }

    public void setDetailException(String detailException) {
        this.detailException = detailException;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setExcepted(boolean excepted) {
        this.excepted = excepted;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }
}
