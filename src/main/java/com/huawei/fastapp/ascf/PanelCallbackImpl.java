/*
 * Implements the framework's PanelCallback by forwarding each panel action to the
 * IServicePanelAdapter held in AtomicServiceProxyImpl. The adapter is fetched on every call, so
 * one installed later is still picked up. When it is absent, the call logs and does nothing, or
 * returns false or null. The shortcut and feedback paths first reject null inputs. They then
 * convert the framework PkgInfo into an AtomicServicePackageInfo before handing it to the adapter.
 */
package com.huawei.fastapp.ascf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.widget.PanelCallback;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.fastapp.core.AppContextHolder;
import com.huawei.fastapp.CardRecycleEvent;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Service panel callback that forwards panel actions to the service panel adapter.
 */
public class PanelCallbackImpl implements PanelCallback {
    private static final String TAG = "PanelCallbackImpl";

    @Override
    public boolean isExistShortCut(Context context, PkgInfo pkgInfo) {
        // Checked before the adapter lookup, so a null argument gives false even when an adapter
        // is installed.
        if (context == null || pkgInfo == null) {
            FastLogUtils.iF(TAG, "isExistShortCut: context or packageInfo is null");
            return false;
        }

        IServicePanelAdapter adapter = AtomicServiceProxyImpl.getInstance().getServicePanelAdapter();
        if (adapter == null) {
            FastLogUtils.iF(TAG, "isExistShortCut: adapter is null");
            return false;
        }

        // The adapter receives a freshly built AtomicServicePackageInfo, not the framework
        // PkgInfo.
        return adapter.isExistShortCut(context, getAtomicServicePackageInfo(pkgInfo));
    }

    @Override
    public void onFeedBackClick(Context context, PkgInfo pkgInfo) {
        if (context == null || pkgInfo == null) {
            FastLogUtils.iF(TAG, "onFeedBackClick: context or packageInfo is null");
            return;
        }

        // No log is written when the adapter is missing here, unlike the shortcut paths.
        IServicePanelAdapter adapter = AtomicServiceProxyImpl.getInstance().getServicePanelAdapter();
        if (adapter != null) {
            adapter.openFeedback(context, getAtomicServicePackageInfo(pkgInfo));
        }
    }

    @Override
    public void onAddShortCutClick(Activity activity, PkgInfo pkgInfo) {
        if (activity == null || pkgInfo == null) {
            FastLogUtils.iF(TAG, "onAddShortCutClick: context or packageInfo is null");
            return;
        }

        IServicePanelAdapter adapter = AtomicServiceProxyImpl.getInstance().getServicePanelAdapter();
        if (adapter == null) {
            FastLogUtils.iF(TAG, "onAddShortCutClick: adapter is null");
            return;
        }

        adapter.openAddShortCut(activity, getAtomicServicePackageInfo(pkgInfo));
    }

    @Override
    public View onCardRecycleView(Activity activity, String cardPath) {
        // The recycle event is posted before the adapter check, so it goes out on the event bus
        // even when no adapter is set and null is returned.
        CardRecycleEvent cardRecycleEvent = new CardRecycleEvent();
        cardRecycleEvent.setCardId(cardPath);
        AppContextHolder.eventBus.post(cardRecycleEvent);

        IServicePanelAdapter adapter = AtomicServiceProxyImpl.getInstance().getServicePanelAdapter();
        if (adapter == null) {
            FastLogUtils.iF(TAG, "onCardRecycleView: adapter is null");
            return null;
        }

        // The activity is passed through without a null check, unlike the shortcut and feedback
        // paths.
        return adapter.getCardRecyclerView(activity);
    }

    @Override
    public void onShareClick(Context context, String pagePicUrl) {
        // Neither context nor pagePicUrl is checked, so null values reach the adapter unchanged.
        IServicePanelAdapter adapter = AtomicServiceProxyImpl.getInstance().getServicePanelAdapter();
        if (adapter != null) {
            adapter.openShareDialog(context, pagePicUrl);
        }
    }

    @NonNull
    private AtomicServicePackageInfo getAtomicServicePackageInfo(PkgInfo pkgInfo) {
        // Only package name, app name and icon are set from the PkgInfo, so every other field of
        // the result stays at its default. Callers have already rejected a null pkgInfo.
        AtomicServicePackageInfo atomicServicePackageInfo = new AtomicServicePackageInfo();
        atomicServicePackageInfo.setPkgName(pkgInfo.getPkgName());
        atomicServicePackageInfo.setAppName(pkgInfo.getAppName());
        atomicServicePackageInfo.setIcon(pkgInfo.getIcon());

        return atomicServicePackageInfo;
    }
}
