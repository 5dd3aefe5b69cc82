/*
 * Default IGetBgStayTimeListener implementation, which always reports -1 instead of a measured
 * duration.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.listener;

/**
 * DefaultGetBgStayTimeListener
 *
 */
public class DefaultGetBgStayTimeListener implements IGetBgStayTimeListener {
    @Override
    public long getBgStayDuration() {
        return -1;
    }
}
