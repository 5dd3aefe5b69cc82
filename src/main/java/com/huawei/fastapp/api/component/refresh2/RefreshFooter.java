/*
 * Implements the refresh-footer child of refresh2: a flexbox container that Refresh2 hands to its
 * layout as the footer. Its start and stop callbacks set the overall and pull-up refreshing flags
 * on the parent Refresh2.
 */
package com.huawei.fastapp.api.component.refresh2;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.api.view.PercentFlexboxLayout;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.HashMap;
import java.util.Map;

@Component(
        name = "refresh-footer",
        registerType = BatchMode.BATCH)
public class RefreshFooter extends RefreshItem<PercentFlexboxLayout> {

    public RefreshFooter(QASDKInstance instance, String ref, QAVContainer<?> parent) {
        super(instance, ref, parent);
    }

    @Override
    public float getDefaultRefreshDisplayRatio() {
        // With a ratio of 1, getRefreshDisplayHeight returns the whole measured footer height,
        // unless refreshdisplayratio or a positive refreshdisplaysize overrides it.
        return 1f;
    }

    @Override
    public void onStartRefresh() {
        // The parent is expected to be the Refresh2 that added this footer. The generic refresh
        // event fires only when the autorefresh attribute is true.
        Refresh2 refresh = ActivityUtils.castTo(getParent(), Refresh2.class, false);
        Map<String, Object> map = new HashMap<>();
        map.put(Refresh2.ATTR_REFRESHING, true);
        map.put(Refresh2.ATTR_PULL_UP_REFRESHING, true);
        refresh.fireRefreshEvents(map, autoRefresh);
    }

    @Override
    public void onStopRefresh() {
        Refresh2 refresh = ActivityUtils.castTo(getParent(), Refresh2.class, false);
        Map<String, Object> map = new HashMap<>();
        map.put(Refresh2.ATTR_REFRESHING, false);
        map.put(Refresh2.ATTR_PULL_UP_REFRESHING, false);
        refresh.fireRefreshEvents(map, autoRefresh);
    }

    @Override
    public PercentFlexboxLayout createViewImpl() {
        PercentFlexboxLayout view = new PercentFlexboxLayout(mContext);
        view.setComponent(this);
        // Keeps the view's own Yoga node in mNode for this component.
        mNode = view.getYogaNode();
        return view;
    }
}
