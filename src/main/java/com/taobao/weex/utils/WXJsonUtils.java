package com.taobao.weex.utils;

import com.huawei.quickapp.framework.utils.QAJsonUtils;

/**
 * The weex name of QAJsonUtils, which holds its members.
 */
public class WXJsonUtils extends QAJsonUtils {
}
