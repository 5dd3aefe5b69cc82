package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.app.share.http.ShareInfoHttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Rpk info manager. This is a singleton to manage rpk info
 *
 */
public class RpkInfoManager {
    public static final String TAG = "RpkInfoManager";

    public static final RpkInfoManager INSTANCE = new RpkInfoManager();
    /**
     * Insertion-ordered map, so the eldest entry is the first one put, not the one read least
     * recently. A key that is put again keeps its place.
     */
    public LinkedHashMap<String, ShareInfoBean> cache;
    public int maxCacheSize = 3;

    public RpkInfoManager(){
        this.cache = new LinkedHashMap<String, ShareInfoBean>() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean removeEldestEntry(Map.Entry<String, ShareInfoBean> eldest) {
                // Checked after each put. With maxCacheSize 3, a fourth distinct key evicts the
                // first one put.
                return this.size() > maxCacheSize;
            }
        };
    }

    /**
     * Get info manager
     *
     * @return the rpk info manager
     */
    public static RpkInfoManager getInstance() {
        return INSTANCE;
    }


    public final void put(String packageName, ShareInfoBean responseBean) {
        if (cache != null) {
            cache.put(packageName, responseBean);
        }
    }

    /**
     * Clear cache
     */
    public void clearCache() {
        FastLogUtils.iF(TAG, "clearCache");
        // After this call the cache is empty; later puts are stored again as usual.
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    /**
     * Get valid cache, if not valid, return null
     *
     * @param packageName package name
     * @return cached item
     */
    public ShareInfoBean getValidCache(String packageName) {
        if (hasValidCache(packageName)) {
            return getCache(packageName);
        }
        return null;
    }

    /**
     * Get cache item of a certain package name
     *
     * @param packageName package name
     * @return item
     */
    public ShareInfoBean getCache(String packageName) {
        if (cache != null) {
            return cache.get(packageName);
        }
        return null;
    }

    /**
     * Determine if there is a valid cache
     *
     * @param packageName package name
     * @return valid cache or not
     */
    public final boolean hasValidCache(String packageName) {
        if (cache != null) {
            ShareInfoBean temp = cache.get(packageName);
            // An entry counts as valid only when it is present and isStateActive() is false.
            if ((temp != null) && (!temp.isStateActive())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Remove item from cache
     *
     * @param packageName package name to be removed
     */
    public void removeCache(String packageName) {
        if (this.cache != null) {
            this.cache.remove(packageName);
        }
    }

    public ShareInfoBean openRpkInfo(final String packageName, Context context, boolean needWait) {
        return loadRpkInfo(packageName, null, context, needWait);
    }

    /**
     * Request server to get info of rpk
     *
     * @param packageName   The rpk app name(package name)
     * @param authorization Authorization for the request, may be null
     * @param context       Context for network request
     */
    @Nullable
    public ShareInfoBean loadRpkInfo(final String packageName, final String authorization, Context context, boolean needWait) {
        FastLogUtils.iF(TAG, "open&load requestRpkInfo start");
        // Has cache,return;
        if (hasValidCache(packageName)) {
            FastLogUtils.iF(TAG, "open&load requestRpkInfo use cache");
            return getCache(packageName);
        }

        // In the apk loader environment, a cache miss returns null without any request.
        if (QAEnvironment.isApkLoader()) {
            return null;
        }

        if (RpkInfoManager2.getInstance().getLatch() != null) {
            try {
                // Waits at most one second. The other manager's result is used only if its package
                // name matches. A null packageName would throw here.
                if (RpkInfoManager2.getInstance().getLatch().await(1, TimeUnit.SECONDS) && RpkInfoManager2.getInstance().getShareInfo() != null
                        && packageName.equals(RpkInfoManager2.getInstance().getShareInfo().getPkgName())) {
                    FastLogUtils.iF(TAG, "open&load ShareInfoHttpRequest HttpCache has!");
                    put(packageName, RpkInfoManager2.getInstance().getShareInfo());
                    return getCache(packageName);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        final CountDownLatch latch = new CountDownLatch(1);
        ShareInfoHttpRequest request = new ShareInfoHttpRequest(context);
        if (authorization != null) {
            request.setAuthorization(authorization);
        }
        request.requestAppInfo(packageName, new BaseHttpRequest.ResultCallback2<ShareInfoBean>() {

            @Override
            public void onSuccess(ShareInfoBean responseBean) {
                // The entry is stored before the latch is released, so a waiting caller finds it
                // in getCache.
                put(packageName, responseBean);
                latch.countDown();
                FastLogUtils.iF(TAG, "open&load requestRpkInfo end");
                if (!TextUtils.isEmpty(responseBean.getTagName())) {
                    MmkvStore.getMmkv(responseBean.getPkgName()).putString("tagName", responseBean.getTagName());
                }
            }

            @Override
            public void onFail(int errorCode, String errorDetail) {
                FastLogUtils.eF(TAG, "request fail " + errorCode);
                latch.countDown();
            }

            @Override
            public void onHttpError(int errorCode, @Nullable Throwable e) {
                FastLogUtils.eF(TAG, "http error " + errorCode);
                latch.countDown();
            }
        });
        try {
            // Without needWait, the result is whatever is cached now, which is null unless the
            // callback has already run. With needWait, there is no timeout.
            if(needWait) {
                latch.await();
            }
            // If the request failed, this can still return an entry whose state is active, because
            // hasValidCache rejected it but getCache does not.
            return getCache(packageName);
        } catch (InterruptedException e) {
            return null;
        }
    }
}
