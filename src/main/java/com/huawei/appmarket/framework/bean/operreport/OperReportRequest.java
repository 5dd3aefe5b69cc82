/*
 * Secret request for the operation report call, built only through create, which fills the method,
 * operation, URI, account body and service type.
 */
package com.huawei.appmarket.framework.bean.operreport;

import com.huawei.appgallery.serverreqkit.api.bean.BaseSecretRequest;
import com.huawei.appmarket.support.util.RequestBodyUtil;

public class OperReportRequest extends BaseSecretRequest {
    public static final String APIMETHOD = "client.operReport";

    private String oper_;
    private String uri_;
    private String shareChannel_;

    /**
     * shareChannel_ is not set here, so it stays null unless setShareChannel is called; oper_ and
     * uri_ have no accessors in this class.
     */
    public static OperReportRequest create(String oper, String uri, int serviceType) {
        OperReportRequest request = new OperReportRequest();
        request.setMethod_(APIMETHOD);
        request.oper_ = oper;
        request.uri_ = uri;
        // The body bean comes from RequestBodyUtil.buildAccountBody, which is built fresh for each
        // request.
        request.setBodyBean(RequestBodyUtil.buildAccountBody());
        request.setServiceType_(serviceType);
        return request;
    }

    public String getShareChannel() {
        return shareChannel_;
    }

    public void setShareChannel(String shareChannel) {
        this.shareChannel_ = shareChannel;
    }
}
