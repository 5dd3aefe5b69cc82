package com.huawei.appgallery.agd.internal.framework.ipc.transport.data;

import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;

/**
 * IPC通用响应基类
 */
public abstract class BaseIPCResponse extends AutoParcelable {

}
