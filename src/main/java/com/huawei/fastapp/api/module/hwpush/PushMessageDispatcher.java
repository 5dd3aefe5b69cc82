/*
 * Routes a push message to the handler registered for its command and runs that handler
 * asynchronously. dispatch stops at an empty command or empty JSON. It then looks up the handler
 * in the PushMessageCenter singleton. If no handler is found, it calls
 * AppPushReceiver.initPushMsgHandlers once and repeats the lookup. When the handler rejects the
 * JSON the message is dropped. Otherwise, an AsyncTask runs onHandler and then handleNotification,
 * each with the context captured at construction.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.api.module.hwpush.handler.BasePushMsgHandler;
import com.huawei.fastapp.utils.FastLogUtils;

public class PushMessageDispatcher {
    public static final String TAG = "PushMessageDispatcher";
    public final Context mContext;
    public PushMessageDispatcher(Context context) {
        mContext = context;
    }

    /**
     * 异步处理push消息，包括消息的解析和后续的具体消息处理业务
     *
     * @param context     Context
     * @param msgCmd      消息对应的command信息
     * @param pushMsgJson 消息JSON
     */
    public void dispatch(final Context context, String msgCmd, String pushMsgJson) {
        if (TextUtils.isEmpty(msgCmd)) {
            FastLogUtils.eF(TAG, "push dispatch error: msgBean.cmd is empty");
            return;
        }

        if (TextUtils.isEmpty(pushMsgJson)) {
            FastLogUtils.eF(TAG, "push dispatch error: pushMsgJson is empty");
            return;
        }

        FastLogUtils.iF(TAG, "dispatch msgBean cmd:" + msgCmd);
        BasePushMsgHandler pushHandler = PushMessageCenter.getInstance().getHandler(context, msgCmd);
        if (pushHandler == null) {
            FastLogUtils.eF(TAG, "push dispatch error: push message handler is null!");
            // This is the only retry. The message is dropped, with a log entry, if initialization
            // returns false or the second lookup still finds nothing.
            if (!AppPushReceiver.initPushMsgHandlers(ApplicationWrapper.e().c())) {
                FastLogUtils.eF(TAG, "push dispatch error: push retry init error!");
                return;
            }

            pushHandler = PushMessageCenter.getInstance().getHandler(context, msgCmd);

            if (pushHandler == null) {
                FastLogUtils.eF(TAG, "push dispatch error: push message handler is null after reinitialize!");
                return;
            }
        }

        // Parsing runs on the calling thread before the task is created, so a parse failure means
        // no background work starts.
        if (!pushHandler.parsePushMsg(context, pushMsgJson)) {
            FastLogUtils.eF(TAG, "dispatch push message error: can't parse push bean");
            return;
        }

        // Copied into a final local so the anonymous task can capture it.
        final BasePushMsgHandler handler = pushHandler;
        // onHandler runs on a worker thread, then handleNotification on the main thread. Both use the
        // constructor's context, not the one passed in.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                handler.onHandler(mContext);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                handler.handleNotification(mContext);
            }
        }.execute();
    }

}
