package com.huawei.fastapp;

/**
 * One error of a hosted app for the maintenance report: the app's package, the module or page part that
 * failed, its code and the detail.
 */
public class ErrorInfo3 {
    private final String packageName;
    private final String moduleName;
    private final String errorCode;
    private final String detailException;
    private String pagePath;
    private boolean excepted;

    public ErrorInfo3(String packageName, String moduleName, String errorCode, String detailException) {
        this.packageName = packageName;
        this.moduleName = moduleName;
        this.errorCode = errorCode;
        this.detailException = detailException;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getDetailException() {
        return detailException;
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public boolean isExcepted() {
        return excepted;
    }

    public void setExcepted(boolean excepted) {
        this.excepted = excepted;
    }
}
