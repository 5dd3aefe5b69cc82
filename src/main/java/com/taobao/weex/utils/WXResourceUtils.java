package com.taobao.weex.utils;

import com.huawei.quickapp.framework.utils.QAResourceUtils;

/**
 * The weex name of QAResourceUtils, which holds its members (colors from CSS text, alpha, shaders).
 */
public class WXResourceUtils extends QAResourceUtils {
}
