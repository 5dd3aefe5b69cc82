/*
 * Declares one callback that receives an alpha direction flag, a head image view, a tab title
 * select color and a background color string.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

import android.view.View;

import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

public interface IHeadImageAnimationListener {

    void onHeadImageAnimation(boolean alphaDirection, View headImageView, StartupResponse.TabInfo.TabTitleSelectColor titleColor, String bgColor);

}
