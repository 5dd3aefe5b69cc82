/*
 * Forwards push-message subscription requests for atomic services to PushMsgSubscribe and opens
 * the notice manager through NoticeManagerLauncher. A subscription request runs on the calling
 * thread. A settings query is moved to the background executor, so its result arrives only through
 * the callback.
 */
package com.huawei.fastapp.commons.adapter.ascf;

import android.app.Activity;

import com.huawei.fastapp.api.module.hwpush.PushMsgSubscribe;
import com.huawei.fastapp.ascf.CommonCallback;
import com.huawei.fastapp.ascf.IPushMsgSubscribe;
import com.huawei.fastapp.NoticeManagerLauncher;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ExecutorManager;

import java.util.List;

public class PushMsgSubscribeAdapter implements IPushMsgSubscribe {
    private static final String TAG = "PushMsgSubscribeAdapter";

    @Override
    public void requestSubscribeMessage(List<String> templateList, final CommonCallback callback, Activity activity, String packageName) {
        FastLogUtils.iF(TAG, "requestSubscribeMessage for ascf");
        PushMsgSubscribe.getInstance().requestSubscribeMessage(templateList, callback, activity, packageName);
    }

    @Override
    public void querySubscribeSetting(CommonCallback callback, String packageName) {
        FastLogUtils.iF(TAG, "querySubscribeSetting for ascf");
        // querySubscribeSetting returns before the query has run, and the callback is invoked
        // later from that task.
        ExecutorManager.getBackgroundExecutor().execute(() -> {
            PushMsgSubscribe.getInstance().querySubscribeSetting(callback, packageName);
        });
    }

    @Override
    public void openNoticeManager(Activity activity, String packageName) {
        NoticeManagerLauncher.open(activity, packageName);
    }
}
