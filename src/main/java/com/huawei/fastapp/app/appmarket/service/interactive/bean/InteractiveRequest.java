/*
 * Request for interactive recommendations tied to a source detail id. The constructor sets the API
 * method name, and the layout id, fragment URI and request time are filled in afterwards through
 * setters.
 */
package com.huawei.fastapp.app.appmarket.service.interactive.bean;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

public class InteractiveRequest extends BaseRequestBean {
    /**
     * Passed to setMethod_ in the constructor, so every instance is tagged with this method.
     */
    public static final String APIMETHOD = "client.interactiveRecomm";

    private String fragmentUri;

    private String layoutId;

    /**
     * Stays 0 until setRequestTime is called.
     */
    private long requestTime = 0L;

    private String sourceDetailId_;

    /**
     * The source detail id can be replaced later through setSourceDetailId.
     */
    public InteractiveRequest(String sourceDetailId) {
        setMethod_(APIMETHOD);
        sourceDetailId_ = sourceDetailId;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public String getSourceDetailId() {
        return sourceDetailId_;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setFragmentUri(String fragmentUri) {
        this.fragmentUri = fragmentUri;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public void setSourceDetailId(String sourceDetailId_) {
        this.sourceDetailId_ = sourceDetailId_;
    }

    public String getFragmentUri() {
        return fragmentUri;
    }

    public String getLayoutId() {
        return layoutId;
    }
}
