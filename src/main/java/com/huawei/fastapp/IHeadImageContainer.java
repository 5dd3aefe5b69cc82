package com.huawei.fastapp;

import android.view.View;

import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

/**
 * An activity with a head-image area above its tabs: it shows a tab's header image and the
 * ambience effect that runs from that image down into the page.
 */
public interface IHeadImageContainer {
    void showHeadImage(HeadImageEvent event);

    View getHeadImageView(View parentView);

    boolean isAmbienceSupported();

    void setAmbienceImage(String imageUrl);

    void setAmbienceShown(boolean isShown);

    void setAmbienceEnabled(boolean isEnabled);

    void showAmbienceGraph(View view, boolean isShow, StartupResponse.TabInfo.TabTitleSelectColor titleColor,
            String imageInfo);

    void onTabSelected(int position);

    void onTabScrolled(int position, float positionOffset, TabHeaderInfo currentInfo, TabHeaderInfo nextInfo);
}
