/*
 * Title variant that enables the home-as-up arrow and the title text, turns off the menu and
 * search, and reports its type as "back_title".
 */
package com.huawei.fastapp.app.card.widget;

import android.app.Activity;

import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;

public class BackTitle extends WiseDistBaseTitle {
    public BackTitle(Activity activity, BaseTitleBean baseTitleBean) {
        super(activity, baseTitleBean);
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean isMenuEnabled() {
        return false;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public boolean showTitleText() {
        return true;
    }

    @Override
    public String getTitleType() {
        return "back_title";
    }
}
