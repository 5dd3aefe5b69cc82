package com.huawei.fastapp;

/**
 * One error of a hosted app for the maintenance report: the app's package, the module or page part that
 * failed, its code and the detail. It is the first commit's ServiceExceptionInfo under the name its callers use.
 */
public class ErrorInfo3 extends ServiceExceptionInfo {
    public ErrorInfo3(String packageName, String moduleName, String errorCode, String detailException) {
        super(packageName, moduleName, errorCode, detailException);
    }
}
