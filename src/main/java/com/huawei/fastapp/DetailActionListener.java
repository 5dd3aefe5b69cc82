/*
 * Callbacks from a detail page: a spinner selection changed (as one item or as a keyed map of
 * items), or the share, search or subscribe button was clicked.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;

import java.util.Map;

public interface DetailActionListener {
    void onSpinnerChanged(SpinnerItem item);

    void onSpinnerChanged(Map<String, SpinnerItem> map);

    void onClickShareBtn(BaseDetailResponse.ShareInfo shareInfo);

    void onClickSearchBtn();

    void onClickSubscribeBtn();
}
