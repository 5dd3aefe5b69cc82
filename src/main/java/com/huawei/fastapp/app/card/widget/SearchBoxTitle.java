/*
 * A title variant whose content area is a FixedSearchView carrying this title's bean. It turns off
 * the back button, the menu, the search action and the title text, and reports its type as
 * searchbox.
 */
package com.huawei.fastapp.app.card.widget;

import android.app.Activity;
import android.view.View;

import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;

/**
 * SearchBoxTitle
 */
public class SearchBoxTitle extends WiseDistBaseTitle {
    public SearchBoxTitle(Activity activity, BaseTitleBean titleBean) {
        super(activity, titleBean);
    }

    @Override
    public String getTitleType() {
        return "searchbox";
    }

    @Override
    public int getTitleLayoutRes() {
        // Unlike the base class, this skips the hidden-title check and returns one fixed layout
        // resource.
        return 1896218889;
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return false;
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
        return false;
    }

    @Override
    public View createContentView() {
        FixedSearchView searchView = new FixedSearchView(activity);
        searchView.setTitleBean(titleBean);
        return searchView;
    }
}
