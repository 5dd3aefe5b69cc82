/*
 * Process-wide registry that lets one call update every banner indicator at once. Callers register
 * and unregister indicators themselves. updateIndicators then walks the list and calls A or B on
 * each one. The choice depends on the action, or, for the automatic action, on whether the
 * indicator's CardBean tag reports its page as selected.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appmarket.framework.widget.uxwidget.hwdotspageindicator.HwTopBannerIndicator;

import java.util.ArrayList;
import java.util.List;

public class BannerIndicatorRegistry {
    public static BannerIndicatorRegistry instance;
    public List<HwTopBannerIndicator> indicators = new ArrayList<>();

    public static final int ACTION_HIDE = 0;
    public static final int ACTION_SHOW = 1;
    public static final int ACTION_AUTO = 2;

    /**
     * Created lazily on first call; synchronized so concurrent first calls still share one
     * instance.
     */
    public static synchronized BannerIndicatorRegistry getInstance() {
        if (instance == null) {
            instance = new BannerIndicatorRegistry();
        }
        return instance;
    }

    /**
     * Duplicates are not filtered, so registering twice adds the indicator twice, and unregister
     * removes one occurrence.
     */
    public void register(HwTopBannerIndicator indicators) {
        this.indicators.add(indicators);
    }

    public void unregister(HwTopBannerIndicator indicators) {
        this.indicators.remove(indicators);
    }

    /**
     * Update indicator show, hide, auto by action type.
     *
     * @param actionType The type of action.
     */
    public void updateIndicators(int actionType) {
        for (HwTopBannerIndicator indicator : indicators) {
            if (indicator == null) {
                continue;
            }
            if (actionType == ACTION_SHOW) {
                indicator.A();
                continue;
            }
            if (actionType == ACTION_HIDE) {
                indicator.B();
                continue;
            }
            // Any action other than show or hide lands here. Without a CardBean tag the indicator
            // counts as not selected, so B is called. With a tag, the selection flag is first
            // pushed into the indicator, then A or B is chosen from it.
            boolean isPageSelected = false;
            Object indicatorTag = indicator.getTag();
            if (indicatorTag instanceof CardBean) {
                isPageSelected = ((CardBean) indicatorTag).isPageSelected();
                indicator.setmFragmentSelected(isPageSelected);
            }
            if (isPageSelected) {
                indicator.A();
            } else {
                indicator.B();
            }
        }
    }
}
