package com.taobao.weex.common;

import com.huawei.quickapp.framework.common.QARefreshData;

/**
 * The weex name of QARefreshData, which holds its members.
 */
public class WXRefreshData extends QARefreshData {
    public WXRefreshData(String data, boolean isDirty) {
        super(data, isDirty);
    }
}
