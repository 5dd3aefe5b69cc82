package com.taobao.weex;

import com.huawei.quickapp.framework.IQAActivityStateListener;

/**
 * The weex name of IQAActivityStateListener, which declares its members.
 */
public interface IWXActivityStateListener extends IQAActivityStateListener {
}
