package com.huawei.fastapp;

/**
 * The ad service's policy: the ad mode of a home country (RecommendDataMgr shows the ad switch for modes 1 and 3).
 */
public interface AdPolicy {
    int getAdMode(String homeCountry);
}
