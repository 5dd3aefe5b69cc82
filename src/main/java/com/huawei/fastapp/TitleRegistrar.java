/*
 * Registers six title keys with TitleRegister, each mapped to a title widget class and to
 * BaseTitleBean; registerAll runs both steps, widgets first.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.titleframe.TitleRegister;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appmarket.framework.titleframe.title.DefaultTitle;
import com.huawei.fastapp.app.card.widget.BackSearchbtnTitle;
import com.huawei.fastapp.app.card.widget.BackTitle;
import com.huawei.fastapp.app.card.widget.SearchBoxTitle;
import com.huawei.fastapp.app.card.widget.title.BigTitleSearchBox;

public class TitleRegistrar {
    public static void registerAll() {
        registerTitles();
        registerTitleBeans();
    }

    /**
     * forum_msg_search_title reuses SearchBoxTitle, so it shows the same widget as searchbox.
     */
    public static void registerTitles() {
        TitleRegister.registerTitle("default_title", DefaultTitle.class);
        TitleRegister.registerTitle("back_title_searchbtn", BackSearchbtnTitle.class);
        TitleRegister.registerTitle("back_title", BackTitle.class);
        TitleRegister.registerTitle("searchbox", SearchBoxTitle.class);
        TitleRegister.registerTitle("searchboxbelow", BigTitleSearchBox.class);
        TitleRegister.registerTitle("forum_msg_search_title", SearchBoxTitle.class);
    }

    /**
     * Each key from registerTitles is paired here with BaseTitleBean; both methods use the same
     * six keys.
     */
    public static void registerTitleBeans() {
        TitleRegister.registerTitleBean("default_title", BaseTitleBean.class);
        TitleRegister.registerTitleBean("back_title_searchbtn", BaseTitleBean.class);
        TitleRegister.registerTitleBean("back_title", BaseTitleBean.class);
        TitleRegister.registerTitleBean("searchbox", BaseTitleBean.class);
        TitleRegister.registerTitleBean("searchboxbelow", BaseTitleBean.class);
        TitleRegister.registerTitleBean("forum_msg_search_title", BaseTitleBean.class);
    }
}
