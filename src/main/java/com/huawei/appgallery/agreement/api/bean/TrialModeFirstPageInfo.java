package com.huawei.appgallery.agreement.api.bean;

/** The content of the first trial mode page; TrialModePageInfo holds it. */
public class TrialModeFirstPageInfo {
}
