/*
 * Common parcelable base type for IPC response payloads.
 */
package com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data;

import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;

public abstract class BaseIPCResponse extends AutoParcelable {
}
