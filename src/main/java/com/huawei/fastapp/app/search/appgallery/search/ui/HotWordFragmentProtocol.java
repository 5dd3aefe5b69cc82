/*
 * Carries the request options for the hot-word fragment, adding one flag to the app-list fragment
 * request that decides whether the hot-word list is fetched.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui;

import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;

/**
 * HotWordFragmentProtocol
 *
 */
public class HotWordFragmentProtocol extends AppListFragmentProtocol<HotWordFragmentProtocol.Request> {

    public static class Request extends AppListFragmentRequest {
        /**
         * False unless set, so a request built without calling the setter turns hot-word fetching
         * off.
         */
        private boolean isNeedRequestHotWord = false;

        public void setNeedRequestHotWord(boolean isNeedRequestHotWord) {
            this.isNeedRequestHotWord = isNeedRequestHotWord;
        }

        public boolean isNeedRequestHotWord() {
            return isNeedRequestHotWord;
        }
    }
}
