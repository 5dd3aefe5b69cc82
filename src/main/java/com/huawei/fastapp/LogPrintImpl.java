package com.huawei.fastapp;

/**
 * The host's logPrint hook that start-up registers with LogPrintRegistry; its callers ask nothing of it yet.
 */
public class LogPrintImpl {
}
