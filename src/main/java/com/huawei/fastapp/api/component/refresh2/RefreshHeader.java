/*
 * Implements the refresh-header child of refresh2: a script-authored flexbox container that
 * Refresh2 hands to its layout as the header. On start and stop it sets the overall and pull-down
 * refreshing flags on the parent Refresh2.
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
        name = "refresh-header",
        registerType = BatchMode.BATCH)
public class RefreshHeader extends RefreshItem<PercentFlexboxLayout> {

    public RefreshHeader(QASDKInstance instance, String ref, QAVContainer<?> parent) {
        super(instance, ref, parent);
    }

    @Override
    public float getDefaultRefreshDisplayRatio() {
        // With this ratio of 0.7 and a measured height of 100, getRefreshDisplayHeight returns 70,
        // unless a refreshdisplaysize above zero is set.
        return 0.7f;
    }

    @Override
    public void onStartRefresh() {
        Refresh2 refresh = ActivityUtils.castTo(getParent(), Refresh2.class, false);
        Map<String, Object> map = new HashMap<>();
        map.put(Refresh2.ATTR_REFRESHING, true);
        map.put(Refresh2.ATTR_PULL_DOWN_REFRESHING, true);
        // Unlike DefaultRefreshHeader, the generic refresh event here follows the autorefresh
        // attribute.
        refresh.fireRefreshEvents(map, autoRefresh);
    }

    @Override
    public void onStopRefresh() {
        Refresh2 refresh = ActivityUtils.castTo(getParent(), Refresh2.class, false);
        Map<String, Object> map = new HashMap<>();
        map.put(Refresh2.ATTR_REFRESHING, false);
        map.put(Refresh2.ATTR_PULL_DOWN_REFRESHING, false);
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
