/*
 * Subscription-message operations the adapter forwards to once injected: requesting template
 * subscriptions, querying settings and opening notice management, each tied to a package name.
 */
package com.huawei.ascf.framework.control.entry;

import android.app.Activity;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.util.List;

@KeepNotProguard
public interface IAscfPushMsgSubscription {
    void requestSubscribeMessage(List<String> mTmplIds, ICallback iCallback, Activity activity, String packageName);

    void querySubscribeSetting(ICallback iCallback, String packageName);

    void openNoticeManager(Activity activity, String packageName);
}
