package com.taobao.weex;

import com.huawei.quickapp.framework.IQARenderListener;

/**
 * The weex name of IQARenderListener, which declares its members.
 */
public interface IWXRenderListener extends IQARenderListener {
}
