package com.huawei.appgallery.foundation.ui.framework.titleframe.bean;

/**
 * The title of a page: its registered type and the bean it is drawn from.
 */
public class TitleInfo {
    private String titleType;

    private BaseTitleBean titleBean;

    public String getTitleType() {
        return titleType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public BaseTitleBean getTitleBean() {
        return titleBean;
    }

    public void setTitleBean(BaseTitleBean titleBean) {
        this.titleBean = titleBean;
    }
}
