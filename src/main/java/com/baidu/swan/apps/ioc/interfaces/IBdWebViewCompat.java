/*
 * Declares a check for whether a WebView consumed a touch event, with a singleton default that
 * decides from the WebView's touch mode.
 */
package com.baidu.swan.apps.ioc.interfaces;

import com.baidu.webkit.sdk.WebView;

public interface IBdWebViewCompat {

    boolean hasTouchEventConsumedByWebView(WebView webView);

    final class Default implements IBdWebViewCompat {

        public interface Holder {
            Default INSTANCE = new Default();
        }

        /**
         * Holder's constant is created when Holder is first initialized, so the single instance
         * comes into being on the first get call.
         */
        public static Default get() {
            return Holder.INSTANCE;
        }

        private Default() {

        }

        @Override
        public boolean hasTouchEventConsumedByWebView(WebView webView) {
            // any touch mode other than 6 counts as consumed by the WebView
            return 6 != webView.getTouchMode();
        }
    }
}
