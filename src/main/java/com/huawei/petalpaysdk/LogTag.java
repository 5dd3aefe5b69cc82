/*
 * Holds one shared log tag constant, TAG, for compatibility logging.
 */
package com.huawei.petalpaysdk;

/**
 * Petalpay兼容日志TAG
 */
public class LogTag {
     public static final String TAG = "g";
}
