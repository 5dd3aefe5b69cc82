package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.management.server.RpkInfoRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks the store (RpkInfoRequest, rpk.appInfo) for an app's icon and one-sentence description, as
 * it is in a language; answers are kept per package and language. A synchronous query waits up to
 * five seconds on the calling (background) thread; the callback, when given, gets the store's
 * answer either way.
 */
public final class OneSentenceLoader {
    private static final String TAG = "OneSentenceLoader";

    private static final long WAIT_SECONDS = 5;

    private static final OneSentenceLoader INSTANCE = new OneSentenceLoader();

    private final Map<String, OneSentenceInfo> cache = new ConcurrentHashMap<>();

    private OneSentenceLoader() {
    }

    public static OneSentenceLoader getInstance() {
        return INSTANCE;
    }

    /**
     * @param useCache whether a kept answer for the package and language may stand in for a query
     * @return the answer of a synchronous query (null when the store gave none in time), else null
     */
    public OneSentenceInfo queryAppInfo(String packageName,
            final BaseHttpRequest.ResultCallback2<ShareInfoBean> callback, Context context, boolean sync,
            boolean useCache, String language) {
        final String key = packageName + "|" + language;
        OneSentenceInfo cached = cache.get(key);
        if (useCache && cached != null && (sync || callback == null)) {
            return cached;
        }
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<OneSentenceInfo> result = new AtomicReference<>();
        RpkInfoRequest.newInstance(context).requestRpkInfo(packageName,
                new BaseHttpRequest.ResultCallback2<ShareInfoBean>() {
                    @Override
                    public void onSuccess(ShareInfoBean bean) {
                        OneSentenceInfo info = new OneSentenceInfo(bean.getIcon(), bean.getOneSentence());
                        cache.put(key, info);
                        result.set(info);
                        done.countDown();
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        done.countDown();
                        if (callback != null) {
                            callback.onFail(errCode, errMsg);
                        }
                    }

                    @Override
                    public void onHttpError(int errCode, Throwable e) {
                        done.countDown();
                        if (callback != null) {
                            callback.onHttpError(errCode, e);
                        }
                    }
                });
        if (!sync) {
            return null;
        }
        try {
            if (!done.await(WAIT_SECONDS, TimeUnit.SECONDS)) {
                FastLogUtils.eF(TAG, "queryAppInfo timed out");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result.get();
    }
}
