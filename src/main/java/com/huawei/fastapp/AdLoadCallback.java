package com.huawei.fastapp;

import com.huawei.appgallery.agd.agdpro.api.ITemplateAd;

import java.util.List;

/**
 * Result of a template ad load (TemplateAdManager.loadAd): each loaded ad, then the whole list,
 * or the load error.
 */
public interface AdLoadCallback {
    void onTemplateAdLoad(ITemplateAd ad);

    void onAdLoad(List<ITemplateAd> list);

    void onError(int code, String message);
}
