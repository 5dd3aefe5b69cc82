package com.huawei.appmarket.service.common.protocol;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

/**
 * Protocol for the market's main page ("market.activity"): which tab to open and whether the page is
 * reached by returning to the market.
 */
public class AppActivityProtocol implements Protocol {
    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    /**
     * Carries the tab index and the return-to-market flag.
     */
    public static class Request implements Protocol.Request {
        private int index;
        private boolean returnToMarket;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isReturnToMarket() {
            return returnToMarket;
        }

        public void setReturnToMarket(boolean returnToMarket) {
            this.returnToMarket = returnToMarket;
        }
    }
}
