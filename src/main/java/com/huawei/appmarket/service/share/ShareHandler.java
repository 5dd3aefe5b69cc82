package com.huawei.appmarket.service.share;

import android.content.Context;

import com.huawei.fastapp.ShareBean;

/**
 * 分享处理类
 *
 */
public interface ShareHandler {

    /**
     * 分享处理
     */
    public abstract void handleShare(Context context, ShareBean shareBean);

}
