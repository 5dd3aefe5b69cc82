/*
 * Listens for a tab page being destroyed and reaches a list fragment through a weak reference. It
 * drops that page type's cached provider. It then copies the filter switch and spinner item saved
 * in the destroyed page's bundle back into the tab info.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import android.os.Bundle;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.listener.ITabPageListener;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.fastapp.PageTabInfo;
import com.huawei.fastapp.AppLogger;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class ResetPageCache implements ITabPageListener {
    private static final String TAG = "ResetPageCache";
    private WeakReference<BaseListFragment> listFragmentRef;

    public ResetPageCache(BaseListFragment listFragment) {
        this.listFragmentRef = new WeakReference<>(listFragment);
    }

    @Override // com.huawei.appgallery.foundation.ui.framework.cardframe.listener.ITabPageListener
    public void onTabDestroyed(PageTabInfo tabInfo, Bundle bundle) {
        WeakReference<BaseListFragment> weakReference = this.listFragmentRef;
        // With a null reference, null tab info or a null bundle, the call does nothing and logs
        // nothing. A collected fragment or a missing cache provider is logged as an error below.
        if (weakReference != null && tabInfo != null && bundle != null) {
            BaseListFragment listFragment = weakReference.get();
            if (listFragment != null && listFragment.cacheProvider != null) {
                listFragment.cacheProvider.setProvider(tabInfo.getPageType(), null);
                // The instanceof checks skip absent keys and values of another type, so the tab
                // info keeps its current values in those cases.
                Serializable filterSwitchbean = bundle.getSerializable("data_filter_switch");
                Serializable spinnerItemBean = bundle.getSerializable("spinner_item");
                if (filterSwitchbean instanceof BaseDetailResponse.DataFilterSwitch) {
                    tabInfo.setFilterSwitch((BaseDetailResponse.DataFilterSwitch) filterSwitchbean);
                }
                if (spinnerItemBean instanceof SpinnerItem) {
                    tabInfo.setSpinnerItem((SpinnerItem) spinnerItemBean);
                }
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.debug(TAG, "ResetPageCache, onTabDestroyed, fragmentId = " + tabInfo.getPageType());
                }
                return;
            }
            AppLogger.error(TAG, new StringBuilder("ResetPageCache, onTabDestroyed, listFragment = ").append(listFragment).append(", fragmentId = ").append(tabInfo.getPageType()).toString());
        }
    }
}
