package com.huawei.appgallery.jsonkit.api.annotation;

/** Whether a JsonBean field may be printed. */
public enum PrintLevel {
    PRINTABLE,
    NOPRINTABLE
}
