/*
 * Carries the starting keyword and the request flag for the auto complete fragment; newInstance2
 * sets them and initData reads them back.
 */
package com.huawei.fastapp.app.search.fragment;

import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;

public class AutoCompleteFragmentProtocol extends AppListFragmentProtocol<AutoCompleteFragmentProtocol.Request> {

    public static class Request extends AppListFragmentRequest {

        private String autoKeyword;

        /**
         * Defaults to true, so a request that never sets it still lets the fragment fetch
         * suggestions.
         */
        private boolean needRequestAuto = true;

        public String getAutoKeyword() {
            return autoKeyword;
        }

        public boolean isNeedRequestAuto() {
            return needRequestAuto;
        }

        public void setAutoKeyword(String autoKeyword) {
            this.autoKeyword = autoKeyword;
        }

        public void setNeedRequestAuto(boolean needRequestAuto) {
            this.needRequestAuto = needRequestAuto;
        }

    }

}
