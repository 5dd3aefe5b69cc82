/*
 * Receives the whitelist response for a WhiteListUpdateTask and reads that task's context, latch
 * and force flag through owner. A non-empty result is stored under key_fasy_app_whitelist, where
 * the next task reads its version, and then the latch is counted down.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.app.http.base.BaseHttpRequest;
import com.huawei.fastapp.utils.Logger2;

import java.util.concurrent.CountDownLatch;

class WhiteListCallBack extends BaseHttpRequest.EmptyResultCallback<String> {
    final WhiteListUpdateTask owner;

    WhiteListCallBack(WhiteListUpdateTask task) {
        this.owner = task;
    }

    @Override
    public void onFail(int err, String message) {
        super.onFail(err, message);
        Logger2.i("CheckUpdate", "onFail->code:" + err + "msg:" + message);
        // Example: a daily run with force false fails, so checkWhitelistUpdate runs again with
        // true and always passes the time check. That retry's own failure starts no further retry,
        // and no failure counts the latch down.
        if (!owner.force) {
            CheckUpdate.checkWhitelistUpdate(owner.context, true, owner.latch);
        }
    }

    @Override
    public void onSuccess(String result) {
        Logger2.i("CheckUpdate", "onSuccess->result:" + result);
        // An empty result is neither stored nor used to count down the latch.
        if (!TextUtils.isEmpty(result)) {
            FastAppPreferenceManager.getInstance(owner.context).putStringByProvider("key_fasy_app_whitelist", result);
            CountDownLatch latch = owner.latch;
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    @Override
    public void onHttpError(int err, @Nullable Throwable e) {
        Logger2.i("CheckUpdate", "onHttpError->code:" + err);
        if (!owner.force) {
            CheckUpdate.checkWhitelistUpdate(owner.context, true, owner.latch);
        }
    }
}
