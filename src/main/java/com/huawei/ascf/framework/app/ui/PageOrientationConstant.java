package com.huawei.ascf.framework.app.ui;

/**
 * Declares no members, so it provides no constants.
 */
public class PageOrientationConstant {
}
