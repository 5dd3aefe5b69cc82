package com.huawei.appgallery.agd.agdpro.api;

import java.util.List;

/**
 * Result of a template ad load: the loaded ads, or the error code and message.
 */
public interface TemplateLoadListener {
    void onAdLoad(List<ITemplateAd> ads);

    void onError(int code, String message);
}
