package com.huawei.gamecenter.gepsdk.promotion.api;

/**
 * ImInitConfig
 *
 */
public class ImInitConfig {
}
