/*
 * Callback receiving a protocol dialog's id, action code and agree-or-reject result.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.observer;

import androidx.annotation.Nullable;

/**
 * 协议弹窗结果回调监听接口
 */
public interface ProtocolDialogObserver {
    void onDialogResult(@Nullable String dialogId, int action, boolean agree);
}
