/*
 * Holds three server-sent values for a privileged right: a deferred deeplink string and integer
 * install-experience and promotion flags. It only stores them, and the ints stay 0 until set.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

public class PrivilegedRight extends JsonBean
{
    /**
     * 延迟拉起参数
     */
    @NetworkTransmission
    private String deferredDeeplink;

    /**
     * 体验安装标识
     */
    @NetworkTransmission
    private int installExp;

    /**
     * 官方推广
     */
    @NetworkTransmission
    private int promotionFlag;

    public String getDeferredDeeplink()
    {
        return deferredDeeplink;
    }

    public int getInstallExp()
    {
        return installExp;
    }

    public int getPromotionFlag()
    {
        return promotionFlag;
    }

    /**
     * Setters store each value as given, with no null or range check.
     */
    public void setDeferredDeeplink(String deferredDeeplink)
    {
        this.deferredDeeplink = deferredDeeplink;
    }

    public void setInstallExp(int installExp)
    {
        this.installExp = installExp;
    }

    public void setPromotionFlag(int promotionFlag)
    {
        this.promotionFlag = promotionFlag;
    }
}
