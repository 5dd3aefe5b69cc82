/*
 * Implements the framework's collect callback by translating PkgInfo into
 * AtomicServicePackageInfo. Insert, lookup and removal are delegated to the collection adapter
 * from AtomicServiceProxyImpl. Every method checks its inputs first and logs at info level before
 * bailing out. The boolean lookup answers false for any null input or missing adapter.
 */
package com.huawei.fastapp.ascf;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.ascf.common.widget.CollectCallback;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.fastapp.utils.FastLogUtils;

public class AscfQuickCollectImpl implements CollectCallback {
    private static final String TAG = "AscfQuickCollectImpl";

    @Override
    public void insertCollect(Context context, PkgInfo pkgInfo) {
        if (context == null) {
            FastLogUtils.iF(TAG, "context is null");
            return;
        }
        if (pkgInfo == null) {
            FastLogUtils.iF(TAG, "pkgInfo is null");
            return;
        }
        // Only four fields are copied, and the record's appId is filled from the PkgInfo's ascf
        // app id. The object is built before the adapter check, so it is discarded when no adapter
        // exists.
        AtomicServicePackageInfo ascfPkgInfo = new AtomicServicePackageInfo();
        ascfPkgInfo.setPkgName(pkgInfo.getPkgName());
        ascfPkgInfo.setAppId(pkgInfo.getAscfAppId());
        ascfPkgInfo.setAppName(pkgInfo.getAppName());
        ascfPkgInfo.setIcon(pkgInfo.getIcon());
        ICollectionAdapter collectionAdapter = AtomicServiceProxyImpl.getInstance().getCollectionAdapter();
        if (collectionAdapter == null) {
            FastLogUtils.iF(TAG, "collectionAdapter is null");
            return;
        }
        collectionAdapter.insertCollect(context, ascfPkgInfo);
    }

    @Override
    public boolean isCollect(Context context, PkgInfo pkgInfo) {
        if (context == null) {
            FastLogUtils.iF(TAG, "context is null");
            return false;
        }
        if (pkgInfo == null) {
            FastLogUtils.iF(TAG, "pkgInfo is null");
            return false;
        }
        // Only the package name is set, so the adapter's lookup can rely on nothing else.
        AtomicServicePackageInfo ascfPkgInfo = new AtomicServicePackageInfo();
        ascfPkgInfo.setPkgName(pkgInfo.getPkgName());
        ICollectionAdapter collectionAdapter = AtomicServiceProxyImpl.getInstance().getCollectionAdapter();
        if (collectionAdapter == null) {
            FastLogUtils.iF(TAG, "collectionAdapter is null");
            return false;
        }
        return collectionAdapter.isCollect(context, ascfPkgInfo);
    }

    @Override
    public void removeCollect(Context context, String pkgName) {
        if (context == null) {
            FastLogUtils.iF(TAG, "context is null");
            return;
        }
        // TextUtils.isEmpty rejects both a null and an empty package name.
        if (TextUtils.isEmpty(pkgName)) {
            FastLogUtils.iF(TAG, "pkgName is null");
            return;
        }
        ICollectionAdapter collectionAdapter = AtomicServiceProxyImpl.getInstance().getCollectionAdapter();
        if (collectionAdapter == null) {
            FastLogUtils.iF(TAG, "collectionAdapter is null");
            return;
        }
        // Removal works on the bare package name, with no AtomicServicePackageInfo built.
        collectionAdapter.removeCollect(context, pkgName);
    }
}
