package com.huawei.appgallery.jsonkit.api.annotation;

/** How sensitive a JsonBean field is; PRIVACY fields are kept out of printed beans. */
public enum SecurityLevel {
    NORMAL,
    PRIVACY
}
