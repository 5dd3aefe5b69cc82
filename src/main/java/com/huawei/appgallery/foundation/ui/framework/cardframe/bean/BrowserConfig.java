/*
 * Carries browser page settings from network JSON: a title, disclaimer text, a flag for showing
 * that disclaimer, and whether the page opens in the browser or in the client. Both flags start at
 * 0, which is NOT_SHOW_DISCLAIMER and OPEN_IN_BROWSER, and the setters store any int without
 * checking it against these constants.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

public class BrowserConfig extends JsonBean
{

    // 应用市场不显示免责声明
    public static final int NOT_SHOW_DISCLAIMER = 0;

    // 应用市场显示免责声明
    public static final int SHOW_DISCLAIMER = 1;

    // browser in browser
    public static final int OPEN_IN_BROWSER = 0;

    // browser in client
    public static final int OPEN_IN_CLIENT = 1;

    /**
     * 标题
     */
    @NetworkTransmission
    private String browserTitle;

    /**
     * 免责声明内容
     */
    @NetworkTransmission
    private String disclaimerContent;

    /**
     * 是否显示免责声明
     */
    @NetworkTransmission
    private int showDisclaimer = NOT_SHOW_DISCLAIMER;

    /**
     * Starts at OPEN_IN_BROWSER (0); compare it against OPEN_IN_BROWSER and OPEN_IN_CLIENT.
     */
    @NetworkTransmission
    private int showType = OPEN_IN_BROWSER;

    public String getBrowserTitle()
    {
        return browserTitle;
    }

    public String getDisclaimerContent()
    {
        return disclaimerContent;
    }

    public int getShowDisclaimer()
    {
        return showDisclaimer;
    }

    public int getShowType()
    {
        return showType;
    }

    public void setShowType(int type)
    {
        this.showType = type;
    }

    public void setBrowserTitle(String browserTitle)
    {
        this.browserTitle = browserTitle;
    }

    public void setDisclaimerContent(String disclaimerContent)
    {
        this.disclaimerContent = disclaimerContent;
    }

    public void setShowDisclaimer(int showDisclaimer)
    {
        this.showDisclaimer = showDisclaimer;
    }
}
