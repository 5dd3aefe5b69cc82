/*
 * Callback that receives a report result as a string.
 */
package com.huawei.fastapp;

public abstract interface ReportListener
{
    public abstract void onReport(String result);
}
