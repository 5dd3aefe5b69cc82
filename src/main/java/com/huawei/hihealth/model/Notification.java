package com.huawei.hihealth.model;

/**
 * One change that a health data subscription reports.
 */
public class Notification {
}
