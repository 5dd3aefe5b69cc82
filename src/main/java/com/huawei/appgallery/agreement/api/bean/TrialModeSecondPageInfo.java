package com.huawei.appgallery.agreement.api.bean;

/** The content of the second trial mode page; TrialModePageInfo holds it. */
public class TrialModeSecondPageInfo {
}
