/*
 * Navigation protocol for the sub-tab editing screen: it carries a Request with a uri and title,
 * exposes an injected fragment stub, and wraps itself in an Offer keyed "editsubtab.activity" for
 * launching.
 */
package com.huawei.appmarket.service.subtab.model;

import com.huawei.appgallery.foundation.ui.framework.uikit.FragmentStub;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;
import com.huawei.appgallery.foundation.ui.framework.uikit.annotation.Inject;

public class EditSubTabProtocol implements Protocol {

    /**
     * Filled by framework injection under the "edit.subtab.fragment" key; nothing in this class
     * assigns it.
     */
    @Inject("edit.subtab.fragment")
    private FragmentStub editSubTabFragment;

    private Request request;


    public FragmentStub getEditSubTabFragment() {
        return editSubTabFragment;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    /**
     * Passes this protocol as the Offer's payload, so the Request must be set before the call for
     * it to go along.
     */
    public Offer toOffer() {
        return new Offer("editsubtab.activity", this);
    }

    public static class Request implements Protocol.Request {
        private String uri;
        private String title;

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }
}
