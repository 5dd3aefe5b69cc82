package com.taobao.weex.ui;

/**
 * The weex name of com.huawei.quickapp.framework.ui.IFComponentHolder, which declares its members.
 */
public interface IFComponentHolder extends com.huawei.quickapp.framework.ui.IFComponentHolder {
}
