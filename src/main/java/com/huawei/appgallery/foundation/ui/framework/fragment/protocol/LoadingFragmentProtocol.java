package com.huawei.appgallery.foundation.ui.framework.fragment.protocol;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

/**
 * The protocol a loading fragment is opened with: its request may name the layout to show instead of the
 * fragment's own (0 keeps the fragment's layout).
 */
public class LoadingFragmentProtocol implements Protocol {
    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public static class Request implements Protocol.Request {
        private int layoutResId;

        public int getLayoutResId() {
            return layoutResId;
        }

        public void setLayoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
        }
    }
}
