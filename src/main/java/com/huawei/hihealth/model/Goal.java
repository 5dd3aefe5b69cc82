package com.huawei.hihealth.model;

/**
 * One goal of a goal period, as the health service reports it.
 */
public class Goal {
}
