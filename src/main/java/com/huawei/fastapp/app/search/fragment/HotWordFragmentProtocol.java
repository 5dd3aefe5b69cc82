/*
 * Carries the flag that tells the hot word fragment whether to fetch from the server; initData
 * copies it into needRequestHotWord.
 */
package com.huawei.fastapp.app.search.fragment;

import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;

public class HotWordFragmentProtocol extends AppListFragmentProtocol<HotWordFragmentProtocol.Request> {

    public static class Request extends AppListFragmentRequest {

        /**
         * Defaults to false, so a caller must set it before hot words are requested.
         */
        private boolean isNeedRequestHotWord = false;

        public boolean isNeedRequestHotWord() {
            return isNeedRequestHotWord;
        }

        public void setNeedRequestHotWord(boolean needRequestHotWord) {
            isNeedRequestHotWord = needRequestHotWord;
        }

    }

}
