/*
 * String keys for the values stored in CloudAndAbExperimentManager: one A/B result key and four
 * cloud-control keys.
 */
package com.baidu.poly.controller;

public interface CloudAndAbKey {
    String AB_FOLD_RESULT = "AB_FOLD_RESULT";

    String CLOUD_LOGIN_INTERCEPT = "CLOUD_LOGIN_INTERCEPT";
    String CLOUD_REPLACE_BDUSS_SWITCH = "CLOUD_REPLACE_BDUSS_SWITCH";
    String CLOUD_REMOVE_MAC = "CLOUD_REMOVE_MAC";
    String CLOUD_ALL_API_FIRM = "CLOUD_ALL_API_FIRM";

}
