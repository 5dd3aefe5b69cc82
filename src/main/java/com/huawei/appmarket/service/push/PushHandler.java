package com.huawei.appmarket.service.push;

import android.content.Context;

/**
 * 推送消息处理接口
 */
public interface PushHandler<T> {

    /**
     * 处理推送消息
     *
     * @param context 上下文
     * @param message 消息
     */
    void handle(Context context, T message);
}
