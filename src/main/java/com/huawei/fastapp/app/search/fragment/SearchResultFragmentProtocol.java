/*
 * Holds the inputs of a search result page: a request id, the searched keyword, the keyword's
 * detail id and a search schema, stored as plain fields with matching accessors. No value is
 * checked or derived; each getter returns what its setter last stored, or null before any set.
 */
package com.huawei.fastapp.app.search.fragment;

import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;

public class SearchResultFragmentProtocol<T extends AppListFragmentRequest> extends AppListFragmentProtocol<SearchResultFragmentProtocol.Request> {

    public static class Request extends AppListFragmentRequest {

        private String requestId;

        private String searchKeyWord;

        private String keywordDetailId;

        private String searchSchema;

        public String getKeywordDetailId() {
            return keywordDetailId;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getSearchKeyWord() {
            return searchKeyWord;
        }

        public void setKeywordDetailId(String keywordDetailId) {
            this.keywordDetailId = keywordDetailId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setSearchKeyWord(String searchKeyWord) {
            this.searchKeyWord = searchKeyWord;
        }

        /**
         * Overrides the base accessors so the schema is read from and written to this class's own
         * field.
         */
        @Override
        public String getSearchSchema() {
            return searchSchema;
        }

        @Override
        public void setSearchSchema(String searchSchema) {
            this.searchSchema = searchSchema;
        }

    }
}
