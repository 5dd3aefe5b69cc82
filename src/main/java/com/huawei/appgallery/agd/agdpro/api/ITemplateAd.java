package com.huawei.appgallery.agd.agdpro.api;

/**
 * One loaded template ad: it renders its own view (reported through the interaction listener), and is destroyed
 * when its host goes away.
 */
public interface ITemplateAd {
    void render();

    void destroy();

    void setInteractionListener(InteractionListener listener);

    void setDislikeClickListener(DislikeClickListener listener);

    void setDownloadListener(DownloadListener listener);
}
