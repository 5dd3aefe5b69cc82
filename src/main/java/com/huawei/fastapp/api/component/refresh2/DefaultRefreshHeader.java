/*
 * Supplies the built-in pull-down header that Refresh2 passes to its Refresh2Layout when it
 * creates its view. It drives a DefaultHeaderLayout's progress indicator from the drag distance.
 * On start and stop it pushes the refreshing and pull-down flags into the parent Refresh2 and
 * always asks it to fire the generic refresh event.
 */
package com.huawei.fastapp.api.component.refresh2;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.RefreshState;
import com.huawei.fastapp.api.view.refresh2.DefaultHeaderLayout;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.HashMap;
import java.util.Map;

public class DefaultRefreshHeader extends RefreshItem<DefaultHeaderLayout> {

    public DefaultRefreshHeader(QASDKInstance instance, QAVContainer<?> parent) {
        // Built in code rather than from markup, so the ref is empty, and FRONT replaces the
        // TRANSLATION default style.
        super(instance, "", parent);
        setSpinnerStyle(SpinnerStyle.FRONT);
    }

    @Override
    public float getDefaultRefreshDisplayRatio() {
        return 0.7f;
    }

    /**
     * Does not call the base onMove, so this header never fires a move event. Progress is the
     * fraction of the maximum drag, e.g. scrollY 100 over a max drag height of 200 gives 0.5.
     */
    @Override
    public void onMove(float scrollY, boolean isDrag) {
        if (state == RefreshState.SETTLING || state == RefreshState.DRAGGING) {
            getHost().updateProgress(scrollY / getMaxDragHeight());
        }
    }

    @Override
    public void onStartRefresh() {
        Refresh2 refresh = ActivityUtils.castTo(getParent(), Refresh2.class, false);
        Map<String, Object> map = new HashMap<>();
        map.put(Refresh2.ATTR_REFRESHING, true);
        map.put(Refresh2.ATTR_PULL_DOWN_REFRESHING, true);
        refresh.fireRefreshEvents(map, true);
        getHost().startProgress();
    }

    @Override
    public void onStopRefresh() {
        Refresh2 refresh = ActivityUtils.castTo(getParent(), Refresh2.class, false);
        Map<String, Object> map = new HashMap<>();
        map.put(Refresh2.ATTR_REFRESHING, false);
        map.put(Refresh2.ATTR_PULL_DOWN_REFRESHING, false);
        refresh.fireRefreshEvents(map, true);
        getHost().stopProgress();
    }

    @Override
    public DefaultHeaderLayout createViewImpl() {
        DefaultHeaderLayout view = new DefaultHeaderLayout(mContext);
        view.setComponent(this);
        return view;
    }

}
