/*
 * Protocol carried to EventDispatchActivity. Its Request holds the detail id to dispatch and a
 * flag, false by default, that marks launches from the publicize page. The activity finishes at
 * once when the request is null or the id is empty, so callers must set both.
 */
package com.huawei.appgallery.foundation.ui.framework.activity;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

/**
 * 用于dispatch eventType的页面的protol
 */
public class EventDistPatchProtocol implements Protocol {
    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public static class Request implements Protocol.Request {
        private String detailId;
        private boolean isFromPublicizePage = false;

        public String getDetailId() {
            return detailId;
        }

        public boolean isFromPublicizePage() {
            return isFromPublicizePage;
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        public void setFromPublicizePage(boolean fromPublicizePage) {
            isFromPublicizePage = fromPublicizePage;
        }
    }
}
