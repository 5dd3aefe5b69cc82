package com.huawei.appmarket.service.push;

import android.content.Context;

/**
 * 推送消息监听接口
 */
public interface PushListener<T> {

    /**
     * 接收推送消息
     *
     * @param context 上下文
     * @param message 消息
     */
    void onEvent(Context context, T message);
}
