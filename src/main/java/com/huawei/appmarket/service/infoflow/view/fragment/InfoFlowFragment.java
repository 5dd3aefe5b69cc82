package com.huawei.appmarket.service.infoflow.view.fragment;

import com.huawei.appgallery.foundation.ui.framework.fragment.AppListFragment;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;

/**
 * The info flow tab ("informationstream"): a card list page of the store, whose refresh card
 * reloads it.
 */
public class InfoFlowFragment extends AppListFragment<AppListFragmentProtocol> {
}
