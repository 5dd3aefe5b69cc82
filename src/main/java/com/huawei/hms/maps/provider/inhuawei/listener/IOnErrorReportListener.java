/*
 * Receives error reports as an int code with a message.
 */
package com.huawei.hms.maps.provider.inhuawei.listener;

public interface IOnErrorReportListener {
    void onErrorReport(int errorCode, String message);
}
