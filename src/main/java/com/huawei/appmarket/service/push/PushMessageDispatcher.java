/*
 * Routes a push message to a new instance of the handler registered for its type in
 * PushMessageCenter, using the context given at construction. A message without a type, or whose
 * type has no handler, is dropped after logging.
 */
package com.huawei.appmarket.service.push;

import android.content.Context;

import com.huawei.fastapp.AppLogger;
import com.huawei.appmarket.sdk.foundation.utils.StringUtil;
import com.huawei.appmarket.service.push.bean.PushMessageBean;

public class PushMessageDispatcher {

    private static final String TAG = "PushMessageDispatcher";
    private final Context context;

    public PushMessageDispatcher(Context context) {
        this.context = context;
    }

    public void dispatch(PushMessageBean msgBean) {
        AppLogger.error(TAG, "PushMessageDispatcher dispatch");
        if (StringUtil.isEmpty(msgBean.getType())) {
            AppLogger.error(TAG, "msgBean.getType() is null");
            return;
        }
        // The cast assumes the handler registered for this type accepts PushMessageBean.
        PushHandler<PushMessageBean> handler =
                (PushHandler<PushMessageBean>) PushMessageCenter.getInstance().getHandler(
                        msgBean.getType());
        if (handler != null) {
            handler.handle(context, msgBean);
        }
    }


}
